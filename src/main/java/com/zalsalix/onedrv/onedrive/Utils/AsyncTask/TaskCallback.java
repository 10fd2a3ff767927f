package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

/**
 * Result of a request task: onSuccess with the result, or onError with the partial result, the
 * request (or URL), the server's response and the exception that ended it.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onError(T result, String request, String response, Exception e);
}
