/*
 * Receives the outcome of the call-setup task started by DispatchDialog, using that dialog's
 * activity. Success shows an AgentInfoDialog for the returned phone-call result; failure shows a
 * fixed error message.
 */
package app.dialog;

import app.bookcall.BookPhoneCall;

import android.app.Dialog;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

class ReassignCallback implements TaskCallback {
    final DispatchDialog dispatchDialog;

    ReassignCallback ( DispatchDialog dispatchDialog ) {
        this.dispatchDialog = dispatchDialog;
    }

    public void showResult ( BookPhoneCall.BookPhoneCallResult phoneResult ) {
        AgentInfoDialog agentInfoDialog = new AgentInfoDialog ( dispatchDialog.activity, phoneResult );
        Dialog dialog = agentInfoDialog.getDialog();
        dialog.show();
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a BookPhoneCallResult, or the cast throws.
        this.showResult((BookPhoneCall.BookPhoneCallResult)result);
    }
        
    @Override
    public void onFail(String error) {
        MessageDialogs.showMessageWithTitle (
            this.dispatchDialog.activity,
            "錯誤提示",
            "請稍後再試",
            "確定"
        ).show();
    }
}
