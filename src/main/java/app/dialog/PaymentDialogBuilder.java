/*
 * Groups protected helpers that subclasses use to style a dialog window and its buttons. They make
 * the window transparent and full-width, show and style a button, make a button dismiss on click,
 * and dismiss on the back key.
 */
package app.dialog;

import app.config.AppState;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalsalix.onedrv.onedrive.R;

public abstract class PaymentDialogBuilder {

    protected void bindDismissOnClick(Dialog dialog, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    protected void applyDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        // The transparent background lets the layout's own drawn shape show through. The width
        // fills the screen and the height wraps the content.
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams =
                window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The color argument sets only the background; the text always uses the blue resource colour.
     * setTextSize(float) takes scaled pixels, so the size is AppState.orderStatusAlt plus 12 sp.
     */
    protected void styleButton(Activity activity, Button button, String title, int color) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(activity.getResources().getColor(R.color.blue));
        button.setText(title);

        button.setTextSize(AppState.orderStatusAlt+12);
        button.setBackgroundColor(color);

    }

    protected void dismissOnBackKey(Dialog dialog) {
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning false leaves the key unconsumed, so the dialog's default back handling
                // still runs after dismiss.
                return false;
            }
        });
    }
}
