/*
 * Builds a generic two-button dialog on the shared DialogBase layout from a caller-supplied title,
 * subtitle, button labels and callbacks. Both buttons share one handler, which closes the dialog
 * and then runs that button's callback, if any.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TwoButtonDialogFactory extends DialogBase {
    public static Dialog createTwoButtonDialog(Context context, String title, String subTitle,
                                               String buttonTitle1, Callback buttonCallback1,
                                               String buttonTitle2, Callback buttonCallback2) {
        Dialog dialog = createDialog(context);

        TextView titleView = (TextView) dialog.findViewById(R.id.title_dialog);
        TextView messageView = (TextView) dialog.findViewById(R.id.TextMessage);
        LinearLayout buttonContainer = (LinearLayout) dialog.findViewById(R.id.buttonContainer);

        setOrientation(buttonContainer, LinearLayout.HORIZONTAL);

        List<TextView> buttons = new ArrayList<>();
        // Button 0 takes the first title and callback and button 1 the second, in container order.
        createButtons(context, buttons, 2, buttonContainer.getOrientation());
        addViewsWithDividers(context, buttonContainer, buttons, buttonContainer.getOrientation());
        buttonContainer.setGravity(Gravity.CENTER);

        // 渲染文字
        setHeader(titleView, title,messageView, subTitle);
        // 渲染按鈕
        setupButton(dialog, buttons.get(0), buttonTitle1, buttonCallback1);
        setupButton(dialog, buttons.get(1), buttonTitle2, buttonCallback2);

        return dialog;
    }

    /**
     * Dismisses first, so the callback runs with this dialog already closed. A null callback only
     * closes it.
     */
    private static void onButtonClick(Dialog dialog, Callback callback, View view) {
        dialog.dismiss();
        if (callback != null) callback.onAction();
    }

    private static void setupButton(Dialog dialog, TextView button, String text, Callback callback) {
        button.setText(text);
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(view -> onButtonClick(dialog, callback, view));
    }

    private static void setHeader(TextView titleView, String title, TextView messageView, String message) {
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(textColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // An empty subtitle hides the message view so no blank gap shows. A null subtitle throws
        // on equals.
        if(message.equals("")) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setTextColor(Color.parseColor(textColor));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
