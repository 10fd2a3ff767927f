/*
 * Builds a blocking error dialog from the shared simple-dialog layout. showErrorDialog makes a
 * single-button horizontal strip and binds that button to dismiss. It then writes a title and a
 * message that joins the caller's details with the error code. Because the dialog is not
 * cancelable, the button is the way out.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

public abstract class ErrorDialogs extends DialogBase {

    public static Dialog showErrorDialog(Activity activity, String code, String details) {
        Dialog dialog = createSimpleDialog(activity);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView messageView = (TextView) dialog.findViewById(R.id.msg);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.msg_button_space);
        // Orientation is set first because createButtons and addViewsWithDividers read it back
        // from the layout.
        setOrientation(buttonLayout, LinearLayout.HORIZONTAL);

        ArrayList<TextView> buttons = new ArrayList<>();
        createButtons(activity, buttons, 1, buttonLayout.getOrientation());
        addViewsWithDividers(activity, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        bindDismissButton(dialog, buttons.get(0));
        // The message appends the code in parentheses after the details; for example details
        // "Timeout" and code "E7" give "Timeout (錯誤代碼:E7)".
        fillErrorText(titleView, "錯誤提示", messageView, details + " (錯誤代碼:" + code + ")");

        // Back presses and outside touches are ignored, so the user must press the button.
        dialog.setCancelable(false);
        return dialog;
    }

    private static void bindDismissButton(final Dialog dialog, TextView button) {
        setTextWithColor(button, "知道了", accentColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both texts are forced to black here, unlike the other dialog builders, which use the
     * inherited textColor and accentColor.
     */
    private static void fillErrorText(TextView titleView, String title, TextView messageView, String message) {
        titleView.setText(title);
        titleView.setTextSize(2, 24.0F);
        titleView.setTextColor(Color.parseColor("#000000"));
        messageView.setText(message);
        messageView.setTextSize(2, 16.0F);
        messageView.setTextColor(Color.parseColor("#000000"));
    }
}
