package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

public abstract class TaskCanceller {
    public static void cancelTask(Cancellable task) {
    }
}
