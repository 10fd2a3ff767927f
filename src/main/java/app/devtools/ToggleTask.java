package app.devtools;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

/**
 * The calculator switch ("10" on, "01" off) of the driver's account.
 */
class ToggleTask extends DevToolTask {
    ToggleTask(MainActivity activity, String opt, TaskCallback<Void> callback) {
        super(activity, "https://api.example/oneWeb/cgi/get.do/midCalculatorSet", opt, callback);
    }
}
