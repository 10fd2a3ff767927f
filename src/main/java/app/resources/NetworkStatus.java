package app.resources;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsalix.onedrv.onedrive.MainApplication;

/**
 * What the dispatch reports tell the server about the app: whether a screen of it is in the
 * foreground (the "bk" flag: "0" foreground, "1" background) and whether the device has a network.
 */
public abstract class NetworkStatus {
    public static boolean isForeground() {
        return MainApplication.isActivityVisible();
    }

    public static boolean isConnected() {
        Context context = MainApplication.getAppContext();
        if (context == null) return false;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
