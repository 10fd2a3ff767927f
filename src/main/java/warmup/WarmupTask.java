package warmup;

import android.content.Context;

import bootstrap.BootstrapTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity.TaskFinishedListener;

/**
 * One of LoadServiceActivity's start-up tasks; like BootstrapTask, only its place in the start-up
 * is in the tree, so it reports finished without a request.
 */
public class WarmupTask extends BootstrapTask {
    public WarmupTask(Context context, TaskFinishedListener listener) {
        super(context, listener);
    }
}
