/*
 * Both outcomes run the same three steps in the same order: dismiss the dialog, call
 * onNoticeClosed on the task manager, then call onNoticeAcknowledged on the order flow callback.
 */
package app.payment;

import android.app.Dialog;

import app.signing.OrderFlowCallback;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

// Closes the notice dialog once the task finishes, whatever its result.
class NoticeDialogCallback implements TaskCallback<String> {
    final Dialog dialog;
    final DphTaskManager callback;
    final OrderFlowCallback orderFlowCallback;

    NoticeDialogCallback(Dialog dialog, DphTaskManager callback, OrderFlowCallback orderFlowCallback) {
        this.dialog = dialog;
        this.callback = callback;
        this.orderFlowCallback = orderFlowCallback;
    }

    @Override
    public void onError(String errorMsg, String url, String response, Exception e) {
        dialog.dismiss();
        callback.onNoticeClosed();
        orderFlowCallback.onNoticeAcknowledged();
    }

    @Override
    public void onSuccess(String walletId) {
        dialog.dismiss();
        callback.onNoticeClosed();
        orderFlowCallback.onNoticeAcknowledged();
    }
}
