package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

/**
 * Gets the body of a finished PostTask (null when the request failed).
 */
public interface AsyncCallback {
    void onComplete(Object result);
}
