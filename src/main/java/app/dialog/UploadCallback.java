/*
 * Receives a document type and numeric upload code from photo uploads.
 */
package app.dialog;

public interface UploadCallback {
    void onCodeReceived(String docType, int code);
}
