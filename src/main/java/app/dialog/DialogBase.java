/*
 * Static helpers shared by the dialog classes. They create themed Dialog instances from the two
 * alert layouts, build equally sized text buttons, lay out children with thin dividers between
 * them, style title and message text, and install back-key dismissal. A dialog must exist first,
 * since styleWindow and applyRoundedBackground act on its window and its dialog_layout view.
 * Buttons are then added with addViewsWithDividers, using the same orientation as their container.
 * The three color strings are static and are read by every subclass.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DisplayDensity;

import com.zalsalix.onedrv.onedrive.R;

import java.util.List;

public abstract class DialogBase {
    /**
     * Color strings parsed with Color.parseColor. They are static and not final, so changing one
     * affects every dialog that reads it.
     */
    protected static String textColor = "#000000";

    protected static String dangerColor = "#FF3B30";
    protected static String accentColor = "#007AFF";

    /**
     * Appends count new buttons to the given list, and a count of zero adds nothing. All buttons
     * share one LayoutParams instance: zero width with weight 1 in a horizontal row so they split
     * the width, full width otherwise. Vertical padding is 20 dp in pixels.
     */
    protected static void createButtons(Context context, List buttons, int count, int orientation) {
        LinearLayout.LayoutParams params = orientation == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < count; i++) {
            TextView view = new TextView(context);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            view.setBackgroundColor(Color.parseColor("#00000000"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            int t = (int) (20 * DisplayDensity.getDensity());
            view.setPadding(0, t, 0, t);
            buttons.add(view);

        }
    }


    public interface Callback {
        public void onAction();
    }

    /**
     * style is the orientation of the container, not the direction of the line.
     */
    private static View createDivider(Context context, int style) {
        View div = new View(context);
        ViewGroup.MarginLayoutParams lp = null;
        // 依據當前layout的orientation來建立適當的divider
        if (style == LinearLayout.HORIZONTAL) { //垂直的分隔線
            // In a horizontal row the divider is a 1 dp wide line as tall as the row, e.g. 2 px
            // wide at density 2.0.
            lp = new LinearLayout.LayoutParams((int) (1 * DisplayDensity.getDensity()), ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, (int) (1 * DisplayDensity.getDensity()));
        } else { // 水平的分隔線
            // In a vertical stack the divider is a 1 dp high line across the width, inset by 1 dp
            // on each side.
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * DisplayDensity.getDensity()));
            lp.setMargins((int) (1 * DisplayDensity.getDensity()), 0, (int) (1 * DisplayDensity.getDensity()), 0);
        }
        div.setBackgroundColor(Color.parseColor("#F3F3F3"));
        div.setLayoutParams(lp);

        return div;
    }

    protected static Dialog createSimpleDialog(Context context) {
        // Same as createDialog except that it uses the simple_alert_dialog layout.
        Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.simple_alert_dialog);
        styleWindow(dialog);
        return dialog;
    }

    protected static Dialog createDialog(Context context) {
        // 建立dialog
        Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.alert_dialog);

        styleWindow(dialog);
        return dialog;
    }

    /**
     * Runs for every key event with the back code, both down and up. Returning false leaves the
     * event to the dialog's default handling.
     */
    private static boolean dismissOnBack(Dialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            dialog.dismiss();

        // return false to use default behaviour
        return false;
    }

    private static boolean dismissOnBackKey(Dialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            dialog.dismiss();

        // return false to use default behaviour
        return false;
    }

    /**
     * Adds a divider after every child except the last, so n children give n-1 dividers; e.g. two
     * buttons become button, divider, button. An empty list adds nothing.
     */
    protected static void addViewsWithDividers(Context context, LinearLayout parent, List children, int orientation) {
        int count = children.size();
        for (int i = 0; i < count; i++) {
            parent.addView((View) children.get(i));
            if (i != count - 1)
                parent.addView(createDivider(context, orientation));
        }
    }

    protected static void setTextWithColor(TextView view, String content, String color) {
        view.setVisibility(View.VISIBLE);
        view.setTextColor(Color.parseColor(color));
        view.setText(content);
    }

    protected static void applyRoundedBackground(Dialog dialog, String color) {
// set rounded borders to background of dialog
        View dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        // The layout must contain a dialog_layout view. The corner radius of 30 is in raw pixels
        // and is not scaled by density.
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setShape(GradientDrawable.RECTANGLE);
        backgroundShape.setColor(Color.parseColor(color));
        backgroundShape.setCornerRadius(30);
        dialogLayout.setBackground(backgroundShape);
    }

    protected static void styleWindow(Dialog dialog) {
// make dialog itself transparent
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own rounded background show without
        // the theme's rectangle around it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
// reset width of dialog window appropriately
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window takes the full screen width, and its height follows the content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    protected static void setOrientation(LinearLayout layout, int orientation) {
        layout.setOrientation(orientation);
    }

    protected static void setKeyDismissListener(Dialog dialog) {
        dialog.setOnKeyListener((d, k, e) -> dismissOnBack(dialog, d, k, e));
    }

    protected static void setKeyDismissListenerIf(Dialog dialog, boolean shouldSet) {
        // Nothing is installed or removed when shouldSet is false, so any earlier key listener
        // stays in place.
        if (shouldSet) {
            dialog.setOnKeyListener((d, k, e) -> dismissOnBackKey(dialog, d, k, e));
        }
    }

    protected static void styleMessage(TextView messageTextView, String content) {
        messageTextView.setText(content);
        messageTextView.setVisibility(View.VISIBLE);
        // Messages longer than three lines are cut off.
        messageTextView.setMaxLines(3);
        messageTextView.setTextColor(Color.parseColor(textColor));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    protected static void styleTitle(TextView titleTextView, String content) {
        titleTextView.setText(content);
        // Titles use the accent color. Unlike styleMessage, this leaves visibility unchanged.
        titleTextView.setTextColor(Color.parseColor(accentColor));
        // 設置 title size
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }
}
