package app.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public abstract class OrientationHelper {

    /**
     * Requested orientation maps to 0 portrait, 1 landscape and 2 reverse landscape; any other
     * value, such as unspecified or sensor, gives -1.
     */
    public static int toOrientationCode(Activity activity) {
        int orientedCode = -1;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            orientedCode = 2;
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientedCode = 1;
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientedCode = 0;
        }
        return orientedCode;

    }
}
