/*
 * Handles the payment request result for DphPaymentQrList, using the list's context for both
 * dialogs. A successful result, expected to be a string, is shown as a 200x200 QR code in a
 * preview dialog. An error shows its message in a message dialog.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import android.graphics.Bitmap;

import app.dialog.ImagePreviewDialog;
import app.dialog.MessageDialogs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import com.journeyapps.barcodescanner.BarcodeEncoder;

class QrResultCallback implements TaskCallback {
    final DphPaymentQrList list;

    QrResultCallback(DphPaymentQrList owner) {
        this.list = owner;
    }

    @Override
    public void onSuccess(Object result) {
        showQrCode((String) result);
    }

    @Override
    public void onError(Object result, String result2, String result3, Exception e) {
        showError((String) result, result2, result3, e);
    }

    /**
     * The dialog shows only the message, under a fixed title.
     */
    public void showError(String message, String msgTitle, String statusName, Exception exception) {
        MessageDialogs
                .showMessage(DphPaymentQrList.getContext(list), "錯誤訊息", message)
                .show();
    }

    public void showQrCode(String content) {
        try {
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, 200, 200);
            ImagePreviewDialog dialog = new ImagePreviewDialog(DphPaymentQrList.getContext(list));
            dialog.setImage(bitmap);
            dialog.show();
        } catch (WriterException e) {
            // An encoding failure is rethrown unchecked, unlike the fragments, which only log it.
            throw new RuntimeException(e);
        }
    }
}
