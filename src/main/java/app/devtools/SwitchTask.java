package app.devtools;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

/**
 * Switches the driver between the normal ("01") and the U driver ("10") app.
 */
class SwitchTask extends DevToolTask {
    SwitchTask(MainActivity activity, String opt, TaskCallback<Void> callback) {
        super(activity, "https://api.example/oneWeb/cgi/get.do/midDrvTypeSet", opt, callback);
    }
}
