/*
 * Builds one- or two-button message dialogs. Every public helper funnels into buildMessageDialog
 * with fixed or caller-given labels. A null secondary label yields a single button. Each button
 * dismisses the dialog first and then runs its optional Callback, so callers can chain a follow-up
 * dialog from the callback.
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

public abstract class MessageDialogs extends DialogBase {

    /**
     * One button with the default label and no callback, so clicking only closes the dialog.
     */
    public static Dialog showMessage(Context context, String title, String text) {
        return showMessageWithTitle(context, title, text, "完成");
    }

    /**
     * Same as showMessage, but the single button runs the action after dismissing.
     */
    public static Dialog showMessageWithAction(Context context, String title, String text, Callback action) {
        return showMessageWithButton(context, title, text, "完成", action);
    }

    /**
     * Two buttons with fixed confirm and cancel labels; either callback may be null.
     */
    public static Dialog showConfirmDialog(Context context, String title, String text, Callback confirmCallback, Callback cancelCallback) {
        return buildMessageDialog(context, title, text, "確認", confirmCallback, "取消", cancelCallback);
    }

    public static Dialog showMessageWithTitle(Context context, String title, String text, String buttonText) {
        return showMessageWithButton(context, title, text, buttonText, null);
    }

    /**
     * Passing null as the secondary label is what makes buildMessageDialog create just one button.
     */
    public static Dialog showMessageWithButton(Context context, String title, String text, String buttonText, Callback callback) {
        return buildMessageDialog(context, title, text, buttonText, callback, null, null);
    }

    /**
     * Whether a second button exists depends on secondaryLabel being non-null, not on
     * secondaryCallback; a label with a null callback gives a button that only dismisses.
     */
    public static Dialog buildMessageDialog(Context context, String title, String text, String primaryLabel, final Callback primaryCallback, String secondaryLabel, final Callback secondaryCallback) {
        Dialog dialog = createSimpleDialog(context);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView textView = (TextView) dialog.findViewById(R.id.msg);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.msg_button_space);
        boolean hasSecondary = secondaryLabel != null;

        setOrientation(buttonLayout, LinearLayout.HORIZONTAL);

        ArrayList<TextView> buttons = new ArrayList<>();
        // Two buttons when a secondary label exists, else one; index 0 is always the primary
        // button and index 1 the secondary.
        createButtons(context, buttons, hasSecondary ? 2 : 1, buttonLayout.getOrientation());
        addViewsWithDividers(context, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        fillMessageTexts(titleView, title, textView, text);
        bindPrimaryButton(dialog, buttons.get(0), primaryLabel, primaryCallback);
        if (hasSecondary) {
            bindSecondaryButton(dialog, buttons.get(1), secondaryLabel, secondaryCallback);
        }
        return dialog;
    }

    /**
     * Dismiss runs before the callback, so anything the callback shows appears after this dialog
     * is closed.
     */
    private static void bindPrimaryButton(final Dialog dialog, TextView button, String label, final Callback callback) {
        button.setText(label);
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    /**
     * Behaves like bindPrimaryButton; the two are kept separate only by the label and callback
     * they receive.
     */
    private static void bindSecondaryButton(final Dialog dialog, TextView button, String label, final Callback callback) {
        button.setText(label);
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    private static void fillMessageTexts(TextView titleView, String title, TextView messageView, String text) {
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(textColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // text must be non-null; an empty string hides the message view entirely instead of
        // leaving a blank gap under the title.
        if (text.equals("")) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(text);
            messageView.setTextColor(Color.parseColor(textColor));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
