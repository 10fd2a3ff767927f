package warmup;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity.TaskFinishedListener;

/**
 * One of LoadServiceActivity's start-up tasks. The tree keeps only its place in the start-up (it
 * is created with the application context and must report finished once, on the main thread);
 * what it loaded is not in the tree, so it reports finished without a request.
 */
public class WarmupTask extends AsyncTask<String, Void, Void> {
    private final TaskFinishedListener listener;

    public WarmupTask(Context context, TaskFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... args) {
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        listener.onFinished();
    }
}
