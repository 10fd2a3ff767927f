package com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

/**
 * Result of a background task: onSuccess with the result, or onFail with a message for the
 * user. The same two methods as CallbackTask.Listener, so one can stand for the other.
 */
public interface TaskCallback<T> extends CallbackTask.Listener<T> {
}
