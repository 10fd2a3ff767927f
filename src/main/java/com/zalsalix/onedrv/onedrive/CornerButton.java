/*
 * A button that draws its own rounded-rectangle background from four values: fill color, corner
 * radius, stroke color and stroke width. The constructor reads these once from the XML attributes,
 * along with the screen density. Each setter stores its value and rebuilds the GradientDrawable,
 * and onDraw rebuilds it again on every draw.
 */
package com.zalsalix.onedrv.onedrive;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatButton;

import app.resources.StyleableIds;

public class CornerButton extends AppCompatButton {
    /**
     * Screen density, read in readAttributes; only the corner radius is multiplied by it.
     */
    float density = 1;
    int cornerRadius = 0;
    int backgroundColor = 0;
    int strokeColor = 0;
    int strokeWidth = 0;

    public CornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void applyBackground() {
        // Create the drawable
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(backgroundColor);
        // The radius is kept in density-independent units and scaled here, so 8 on a density of
        // 2.0 gives a 16-pixel radius. The stroke width goes to setStroke unscaled.
        gradientDrawable.setCornerRadius(cornerRadius * density);
        setBackground(gradientDrawable);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        //Read density of the device
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;

        // Retrieve my attributes: 0 background color, 1 corner, 2 stroke color, 3 stroke width
        TypedArray a =context.obtainStyledAttributes(attrs, StyleableIds.styleAttrs61);
        // Read with getInt, so the attributes are plain integers; a missing value defaults to 0,
        // giving square corners and a zero-width stroke.
        cornerRadius = a.getInt(1, 0);
        strokeWidth  = a.getInt(3, 0);
        // Color ints are ARGB, and these defaults have a zero alpha byte, so an unset color draws
        // as transparent.
        backgroundColor = a.getColor(0, 0xFFFFFF);
        strokeColor = a.getColor(2, 0x404040);
        // recycle hands the TypedArray back, so all reads must come before it.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding on each draw keeps the background in step with the fields, whichever path
        // last changed them.
        applyBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setCornerRadius(int value) {
        cornerRadius = value;
        applyBackground();
    }

    public void setStrokeColor(int value) {
        strokeColor = value;
        applyBackground();
    }

    public void setStrokeWidth(int value) {
        strokeWidth = value;
        applyBackground();
    }
}
