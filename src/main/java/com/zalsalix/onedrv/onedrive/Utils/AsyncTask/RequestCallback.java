package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

/**
 * The payment screens' name for a TaskCallback handed to a request task.
 */
public interface RequestCallback<T> extends TaskCallback<T> {
}
