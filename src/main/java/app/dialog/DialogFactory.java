/*
 * Builds an unshown dialog from the dialog_center_selectable layout. It has a title and a body,
 * each copyable to the clipboard by its own button, plus a close button and a confirm button that
 * appears only when its text is non-empty. createDialog looks up the views and wires them through
 * the static bind helpers.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsalix.onedrv.onedrive.R;

public abstract class DialogFactory {

    public static Dialog createDialog(Activity activity, String title, String content, String buttonText, ConfirmListener confirmListener ) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_center_selectable);
        Button titleCopyButton   = dialog.findViewById(R.id.titleCopyButton);
        Button contentCopyButton = dialog.findViewById(R.id.contentCopyButton);
        Button closeButton       = dialog.findViewById(R.id.closeButton);
        Button confirmButton     = dialog.findViewById(R.id.confirmButton);
        TextView titleText       = dialog.findViewById(R.id.textTitle);
        TextView contentText     = dialog.findViewById(R.id.textContent);

        bindText(titleText, title);
        bindText(contentText, content);
        bindCopy(activity,  titleCopyButton, titleText);
        bindCopy(activity,contentCopyButton, contentText);
        bindConfirm(dialog, confirmButton, buttonText , confirmListener);
        bindDismiss(closeButton, dialog);
        return dialog;
    }

    static void bindDismiss(Button closeButton, Dialog dialog) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)  {
                dialog.dismiss();
            }
        });
    }

    /**
     * A null buttonText is not equal to "", so it also shows the button. When the button is shown,
     * confirmListener must be non-null, and the dialog is dismissed before onConfirm runs. With an
     * empty text the button keeps the layout's visibility and gets no listener.
     */
    static void bindConfirm(Dialog dialog, Button confirmButton, String buttonText, ConfirmListener confirmListener) {
        if (!"".equals(buttonText)) {
            confirmButton.setText  (buttonText);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)  {
                    dialog.dismiss();
                    confirmListener.onConfirm();
                }
            });
        }
    }

    /**
     * The text is read when the button is tapped, so later changes to the view are what gets
     * copied. The clip label is "text", and a short toast confirms the copy.
     */
    static void bindCopy(Context context, Button titleCopyButton, TextView titleText) {
        titleCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", titleText.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "複製成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
    static void bindText(TextView titleText, String title) {
        titleText.setText(title);
    }

    /**
     * Called once per tap on the confirm button, after the dialog is dismissed.
     */
    public interface ConfirmListener{
        void onConfirm();
    }
}
