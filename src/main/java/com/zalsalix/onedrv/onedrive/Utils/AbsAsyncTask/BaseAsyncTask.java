package com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground() on a worker thread, then onPostExecute() on the main thread, where the
 * task hands its result to its callback.
 */
public abstract class BaseAsyncTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Context context;

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    protected abstract void doInBackground();

    protected void onPostExecute() {
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            doInBackground();
            mainHandler.post(this::onPostExecute);
        });
    }
}
