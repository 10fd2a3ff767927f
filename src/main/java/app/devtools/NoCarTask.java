package app.devtools;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

/**
 * The no-meter switch of the driver's account: "01" turns it on, "10" off.
 */
class NoCarTask extends DevToolTask {
    NoCarTask(MainActivity activity, String opt, TaskCallback<Void> callback) {
        super(activity, "https://api.example/oneWeb/cgi/get.do/midNoMeterSet", opt, callback);
    }
}
