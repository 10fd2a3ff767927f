/*
 * Builds a one-button notice dialog with a fixed title, message and button label, using colours
 * from DialogBase. showNoticeDialog takes the layout from createSimpleDialog, creates one button
 * in a horizontal row, styles the text and wires the button. It returns the dialog without calling
 * show on it. Pressing the button runs a PaymentQrTask on an executor shared by the class, and a
 * NoticeDialogCallback closes the dialog and notifies both callbacks when that task reports back.
 */
package app.payment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogBase;

import app.signing.OrderFlowCallback;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.PaymentQrTask;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NoticeDialog extends DialogBase {
    /**
     * Because this executor is static and has one thread, tasks from every notice dialog run one
     * at a time in the order they were submitted.
     */
    private static final ExecutorService PAYMENT_QR_EXECUTOR = Executors.newSingleThreadExecutor();

    public static Dialog showNoticeDialog(final Context context, final OrderFlowCallback callback, DphTaskManager taskCallback) {
        Dialog dialog = DialogBase.createSimpleDialog(context);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        TextView messageView = dialog.findViewById(R.id.tv_msg);
        LinearLayout buttonContainer = dialog.findViewById(R.id.Btn);
        LinearLayout parent = dialog.findViewById(R.id.frame_btnmsg);
        // The orientation must be set first, because createButtons and addViewsWithDividers both
        // read it from the container.
        DialogBase.setOrientation(buttonContainer, LinearLayout.HORIZONTAL);
        // The list is filled by createButtons with one button. setupOkButton casts element 0 to
        // TextView.
        ArrayList buttons = new ArrayList<>();
        DialogBase.createButtons(context, buttons, 1, buttonContainer.getOrientation());
        DialogBase.addViewsWithDividers(context, buttonContainer, buttons, buttonContainer.getOrientation());
        buttonContainer.setGravity(Gravity.CENTER);
        styleNoticeText(titleView, messageView);
        setupOkButton(dialog, callback, (TextView) buttons.get(0), taskCallback);
        return dialog;
    }

    /**
     * clickedView is not read. The dialog and both callbacks are handed to NoticeDialogCallback,
     * which acts on them only after the task reports.
     */
    private static void onOkClicked(final Dialog dialog, final DphTaskManager callback, OrderFlowCallback orderFlowCallback, View clickedView) {
        // Each click starts a task on a shared single-thread executor. Taps made before the dismissal
        // each start another task, and each task dismisses the dialog and notifies both callbacks.
        new PaymentQrTask(new NoticeDialogCallback(dialog, callback, orderFlowCallback)).executeOnExecutor(PAYMENT_QR_EXECUTOR, new String[0]);
    }

    private static void styleNoticeText(TextView titleView, TextView messageView) {
        String title = "注意";
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(DialogBase.textColor));
        // Sizes are in sp, so they scale with the user's font-size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        String message = "如需再使用電子支付，請選QR收款鍵";
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor(DialogBase.textColor));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private static void setupOkButton(final Dialog dialog, final OrderFlowCallback callback, TextView okButton, final DphTaskManager dialogBase) {
        okButton.setText("知道了");
        okButton.setTextColor(Color.parseColor(DialogBase.accentColor));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The lambda passes the task manager as the second argument and the order flow callback as
        // the third, matching onOkClicked's parameter order.
        okButton.setOnClickListener(v -> onOkClicked(dialog, dialogBase, callback, v));
    }

}
