package debug;

import android.content.Context;

import app.api.PrefsHelper;

import com.zalsalix.onedrv.onedrive.MainApplication;

/**
 * Reads the developer switches (DebugFlag) from the test prefs; each is off until set there.
 */
public abstract class FlagHelper {
    public static boolean isEnabled(DebugFlag flag) {
        Context context = MainApplication.getAppContext();
        return context != null && PrefsHelper.getBoolean(context, PrefsHelper.testPref, flag.getType(), false);
    }
}
