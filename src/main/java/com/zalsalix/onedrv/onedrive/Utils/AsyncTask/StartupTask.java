package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import net.StartupHelper;

public class StartupTask extends AsyncTask<Void, Void, String> {
    Context context;
    StartupHelper helper = new StartupHelper();

    public StartupTask(Context context) {
        this.context = context;
        startExecution();
    }

    private void startExecution() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected String doWork(Void... voids) {
        return "";
    }

    // Wrappers
    @Override
    protected String doInBackground(Void... voids) {
        return doWork(voids);
    }
}
