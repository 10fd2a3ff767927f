/*
 * Builds a non-cancelable payment notice dialog from the dialog_confirm layout, overriding the
 * builder's back-key hook and button binders. createDialog fills a fixed title and the given
 * message, hides the confirm, cancel and extra buttons, then binds the dismiss and confirm
 * buttons. Every closing path shown here, the back key or either button, clears
 * AppState.gpsAddress before dismissing.
 */
package app.dialog;

import app.config.AppState;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

public class ConfirmDialog extends PaymentDialogBuilder {
    //確認視窗
    @Override
    protected void dismissOnBackKey(Dialog dialog){
        // Because the dialog is not cancelable, this listener is what lets the back key close it.
        // Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface di,int keyCode,KeyEvent event){
                if(keyCode==KeyEvent.KEYCODE_BACK){
                   AppState.gpsAddress = "";
                   dialog.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * Returns the dialog without showing it.
     */
    public Dialog createDialog( Activity activity,String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_confirm);
        applyDialogWindow(dialog);
        TextView title = (TextView)dialog.findViewById(R.id.confirmTitle);
        TextView content = (TextView)dialog.findViewById(R.id.confirmContent);
        Button confirm  = (Button)dialog.findViewById(R.id.confirmOkButton);
        Button cancel = (Button)dialog.findViewById(R.id.cancelbtn);
        Button extra = (Button)dialog.findViewById(R.id.extra);
        Button dismiss = (Button)dialog.findViewById(R.id.dismissButton);
        // bindMessage runs before bindOkButton, so the confirm button is first set to GONE and
        // only then styled and given its listener.
        this.bindMessage(title,content,message,confirm,cancel,extra);
        this.dismissOnBackKey(dialog);
        this.bindDismissButton(activity,dismiss,"",dialog);
        this.bindOkButton(activity,confirm,"知道了",dialog);
        // Touches outside the dialog and the default back handling do not close it; only the
        // listeners bound above do.
        dialog.setCancelable(false);
        return dialog;
    }

    void bindDismissButton(Activity activity, Button button, String cancelText, Dialog dialog ) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            //button.setOnClickListener(new View.OnClickListener()的解釋：讓按鈕等待點選事件，當點選後會呼叫onClick()。可以說，這個就是點選事件的【程式入口】。想要在點選按鈕後做什麼事，就從這裡開始。。
            public void onClick(View v) {//button(在xml)被點選時呼叫onClick()。 OnClickListener 主要在處理當按鈕被使用者點擊時所採取的行動。
                AppState.gpsAddress = "";
                dialog.dismiss();

            }
        });
    }

    void bindOkButton(Activity activity , Button button , String text , Dialog dialog) {
        styleButton(
            activity, 
            button, 
            text, 
            activity.getResources().getColor(R.color.ok_button)
        );
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            //button.setOnClickListener(new View.OnClickListener()的解釋：讓按鈕等待點選事件，當點選後會呼叫onClick()。可以說，這個就是點選事件的【程式入口】。想要在點選按鈕後做什麼事，就從這裡開始。。
            public void onClick(View v) {//button(在xml)被點選時呼叫onClick()。 OnClickListener 主要在處理當按鈕被使用者點擊時所採取的行動。
                AppState.gpsAddress = "";
                dialog.dismiss();
            }
        });
    }

    void bindMessage(TextView title, TextView content, String message, Button confirm, Button cancel, Button extra) {
        title.setText("收款通知");
        // Sizes are sp offsets from AppState.orderStatusAlt; at 2 the title is 18 sp and the
        // message 14 sp.
        title.setTextSize(AppState.orderStatusAlt + 16);
        content.setText(message);
        content.setTextSize(AppState.orderStatusAlt + 12);
        confirm.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        extra.setVisibility(View.GONE);
        return;
    }

}
