/*
 * Builds GradientDrawable backgrounds for views: rounded rectangles, ovals and pills, with colors
 * given as ints, hex strings or numbered presets. Most rounded-rectangle helpers go through
 * strokedRoundedRect, which scales a dp radius by the context's density. setHexRounded and the
 * pill methods scale by DisplayDensity instead, and the other public methods use the radius as
 * pixels. Hex strings go through Color.parseColor, which throws IllegalArgumentException on an
 * unknown format.
 */
package app.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;


public abstract class ShapeStyler
{
	/**
	 * The stroke has the same color as the fill, so it only adds 6 pixels of fill color around the
	 * edge.
	 */
	private static GradientDrawable solidRoundedRect(Context context, int color, int radiusDp) {
		return strokedRoundedRect(context, color, color, radiusDp);
	}

	/**
	 * Builds a rounded rectangle; the radius is scaled by the display density when the context allows it.
	 */
	private static GradientDrawable strokedRoundedRect(Context context, int fillColor, int strokeColor, int radiusDp) {
		try {
			GradientDrawable drawable = new GradientDrawable();
			// Example: radiusDp 8 at density 2.0 gives a 16-pixel corner radius.
			float radius = radiusDp * context.getResources().getDisplayMetrics().density;
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(6, strokeColor);
			drawable.setColor(fillColor);
			drawable.setCornerRadius(radius);
			return drawable;
		} catch (NullPointerException e) {
			e.printStackTrace();
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(6, strokeColor);
			drawable.setColor(fillColor);
			drawable.setCornerRadius(radiusDp);
			return drawable;
		}
	}

	/**
	 * Returns the text and background colors of a predefined style.
	 */
	static ColorPair stylePreset(Context context, int style) {
		ColorPair pair;
		// Preset 11 is handled outside the switch. Any number not listed, including 0 and
		// negatives, falls to the default pair.
		if (style != 11) {
			switch (style) {
				case 1:
					// With a context, the colors come from app resources; without one, fixed hex
					// values are used.
					pair = context == null ? new ColorPair("#FFFFFF", "#007AFF")
							: new ColorPair(ResourceHelper.getColor(context, 2131099793), ResourceHelper.getColor(context, 2131099791));
					break;
				case 2:
					pair = new ColorPair("#000000", "#F4F4F4");
					break;
				case 3:
					pair = new ColorPair("#FFFFFF", "#007AFF");
					break;
				case 4:
					pair = new ColorPair("#000000", "#D0D0D0");
					break;
				case 5:
					pair = new ColorPair("#000000", "#82D72D");
					break;
				case 6:
					pair = new ColorPair("#FFFFFF", "#D2050B");
					break;
				case 7:
					pair = new ColorPair("#FFFFFF", "#99D9EA");
					break;
				default:
					pair = new ColorPair("#FFFFFF", "#4F4F4F");
					break;
			}
		} else {
			pair = new ColorPair("#FFFFFF", "#F68A29");
		}
		return pair;
	}

	public static void setViewBackground(Context context, View view, String backgroundColor, String textColor, int radiusDp) {
		view.setBackground(solidRoundedRect(context, new ColorPair(Color.parseColor(textColor), Color.parseColor(backgroundColor)).backgroundColor, radiusDp));
	}

	/**
	 * The preset colors come first and the text is set before size, color and background. The
	 * radius is scaled as in strokedRoundedRect.
	 */
	public static void styleTextView(Context context, TextView view, int style, int radiusDp, int textSizeSp, String text) {
		ColorPair pair = stylePreset(context, style);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		view.setTextColor(pair.textColor);
		view.setBackground(solidRoundedRect(context, pair.backgroundColor, radiusDp));
	}

	public static void styleTextViewHex(Context context, TextView view, String backgroundColor, String textColor, int radiusDp, int textSizeSp, String text) {
		ColorPair pair = new ColorPair(Color.parseColor(textColor), Color.parseColor(backgroundColor));
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		view.setTextColor(pair.textColor);
		view.setBackground(solidRoundedRect(context, pair.backgroundColor, radiusDp));
	}

	/**
	 * This is the only public method here with separate fill and stroke colors. The text is left
	 * unchanged.
	 */
	public static void styleTextViewColors(Context context, TextView view, String fillColor, String strokeColor, String textColor, int radiusDp, int textSizeSp) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		view.setTextColor(Color.parseColor(textColor));
		view.setBackground(strokedRoundedRect(context, Color.parseColor(fillColor), Color.parseColor(strokeColor), radiusDp));
	}

	public static void setSolidRoundedBackground(Context context, View view, String color, int radiusDp) {
		view.setBackground(solidRoundedRect(context, Color.parseColor(color), radiusDp));
	}

	/**
	 * The oval has no corner radius, so it fills the view's bounds, and the stroke is 6 pixels.
	 */
	public static void setOvalBackground(View view, String fillColor, String strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setStroke(6, Color.parseColor(strokeColor));
		drawable.setColor(Color.parseColor(fillColor));
		view.setBackground(drawable);
	}

	public static void setHexRounded(View view, String fillColor, int strokeWidth, String strokeColor, int radiusDp) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
		drawable.setColor(Color.parseColor(fillColor));
		// Scales with DisplayDensity.getDensity() rather than the context's display metrics. The stroke
		// width stays in pixels.
		drawable.setCornerRadius(radiusDp * DisplayDensity.getDensity());
		view.setBackground(drawable);
	}

	/**
	 * The radius is in pixels, not dp. A zero-width stroke draws no border.
	 */
	public static void setSimpleRounded(View view, int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(0, color);
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		view.setBackground(drawable);
	}

	public static void setStrokedBackground(View view, int fillColor, int strokeWidth, int strokeColor, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setColor(fillColor);
		drawable.setCornerRadius(radius);
		view.setBackground(drawable);
	}

	/**
	 * String overload of the method above, parsing both colors first. Width and radius are in
	 * pixels.
	 */
	public static void setStrokedBackground(View view, String fillColor, int strokeWidth, String strokeColor, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
		drawable.setColor(Color.parseColor(fillColor));
		drawable.setCornerRadius(radius);
		view.setBackground(drawable);
	}

	/**
	 * 20 dp is scaled by DisplayDensity, which stays 1.0 until initDensity has run.
	 */
	public static void setPillBackground(View view, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(DisplayDensity.getDensity() * 20.0F);
		view.setBackground(drawable);
	}

	public static void setStrokedPillBackground(View view, int strokeColor, int strokeWidth, int fillColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setColor(fillColor);
		drawable.setCornerRadius(DisplayDensity.getDensity() * 20.0F);
		view.setBackground(drawable);
	}

	/**
	 * Both fields are packed color ints. The String constructor parses hex values and throws on
	 * bad input.
	 */
	private static class ColorPair
	{
		int textColor;
		int backgroundColor;

		ColorPair(int textColor, int backgroundColor) {
			this.textColor = textColor;
			this.backgroundColor = backgroundColor;
		}

		ColorPair(String textColor, String backgroundColor) {
			this.textColor = Color.parseColor(textColor);
			this.backgroundColor = Color.parseColor(backgroundColor);
		}
	}
}
