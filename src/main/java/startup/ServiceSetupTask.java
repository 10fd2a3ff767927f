package startup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListTask;

/**
 * The set-up the dispatch service runs when it starts: the service lists (SvcListTask), which give
 * the service ids and register the driver (POST_A1CS).
 */
public class ServiceSetupTask extends SvcListTask {
    public ServiceSetupTask(Context context) {
        super(context);
    }
}
