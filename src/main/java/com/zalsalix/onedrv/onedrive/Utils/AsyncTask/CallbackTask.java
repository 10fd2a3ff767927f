/*
 * Runs the abstract run() off the main thread and reports its outcome to a Listener on the main
 * thread. start() launches the task on a new single-thread executor. doInBackground stores run()'s
 * value in result, or turns an exception into its message. onPostExecute then calls onSuccess when
 * result is non-null and onFail otherwise.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public abstract class CallbackTask extends AsyncTask<Void, Void, String> {
    private final Listener listener;
    private Object result = null;

    public CallbackTask(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returning null without throwing is reported through onFail with a null message.
     */
    public abstract Object run() throws JSONException;

    public void start() {
        // A new single-thread executor is made on every start and ends once its task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executeOnExecutor(executor);
        // shutdown only refuses new work, so the task already handed over still runs to the end.
        executor.shutdown();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            result = run();
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String msg) {
        super.onPostExecute(msg);

        if (listener != null) {
            if (result != null)
                listener.onSuccess(result);
            else
                listener.onFail(msg);
        }
    }

    public interface Listener<T> {
        void onSuccess(T success);

        void onFail(String error);
    }
}
