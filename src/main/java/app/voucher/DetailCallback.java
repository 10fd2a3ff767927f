/*
 * Handles the outcome of the reassign query started by OrderCardView2's reassign button, which is
 * disabled while the query runs. On success it moves to the UI thread, opens a PopupLauncher for
 * the owner's order WID, then re-enables the button one second later. On failure it starts a new
 * thread that loads the reassign fee for the same order. On the UI thread it then shows either the
 * dialog from OrderCardView2.showDetailDialog or an error message. Both paths re-enable the button
 * through a one-second main-looper delay, so taps stay blocked until then.
 */
package app.voucher;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

import app.dialog.MessageDialogs;

import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

class DetailCallback implements TaskCallback {

    final OrderCardView2 owner;
    final Activity activity;
    final ImageButton button;

    DetailCallback(OrderCardView2 relatedView, Activity context, ImageButton menuItem) {
        owner = relatedView;
        activity = context;
        button = menuItem;
    }

    public void handleResult(ReassignQueryApi.ReassignQueryResult queryResult) {
        activity.runOnUiThread(() -> {
            new PopupLauncher(activity, owner.orderWid, 0).launch();

            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        button.setEnabled(true);
                    },
                    1000
            );
        });
    }

    @Override
    public void onSuccess(Object result) {
        ReassignQueryApi.ReassignQueryResult queryResult = (ReassignQueryApi.ReassignQueryResult) result;
        handleResult(queryResult);
    }

    @Override
    public void onFail(String apiError) {
        (new Thread(() -> {
            fetchDetail(activity, button);
        })).start();
    }

    private void fetchDetail(Activity context, ImageButton menuItem) {
        try {
            // getResult runs on the worker thread started by onFail, and only the dialog work is
            // posted back to the UI thread.
            ReassignFeeApi feeApi = new ReassignFeeApi(owner.orderWid);
            ReassignFeeApi.ReassignFeeResult feeResult = (ReassignFeeApi.ReassignFeeResult) feeApi.getResult();
            context.runOnUiThread(() -> {
                showDetail(context, feeResult);
            });

        } catch (ApiErrorException e) {
            context.runOnUiThread(() -> MessageDialogs.showMessage(context, "錯誤", "取得資訊失敗").show());

        } finally {
            // The finally block re-enables the button whether the fee lookup returned or threw
            // ApiErrorException.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        menuItem.setEnabled(true);
                    },
                    1000
            );
        }
    }

    private void showDetail(Activity context, ReassignFeeApi.ReassignFeeResult feeResult) {
        Dialog orderDetail = OrderCardView2.showDetailDialog(owner, context, feeResult);
        orderDetail.show();
    }

}
