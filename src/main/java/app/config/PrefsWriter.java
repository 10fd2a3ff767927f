package app.config;

import android.content.SharedPreferences;

/**
 * Keeps the dispatch service's state in its preferences (DPH_VARS), so a restarted service picks
 * up where it stopped: the put methods store one value each, apply loads them all back into
 * AppState, and clear drops the trip state again.
 */
public abstract class PrefsWriter {
    // The trip and dispatch state; clear removes these keys and leaves the driver's settings.
    private static final String[] STATE_KEYS = {"sts_show_hurry", "sts_show_abort", "FAST_GPS_ON",
            "sts_urgent_msg", "sts_urgent_msg_on", "sts_urgent_msg_offcar", "sts_meter_state",
            "bid_workid", "sts_baby_on", "sts_silver_on", "hurry_delay", "bid_show_pay",
            "bid_paid_state", "ignoreOffCarAddress", "ignoreOffCarAddressTimestamp",
            "bid_eta_second", "bid_eta_abs_time"};

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Returns once the writes queued before it are on disk.
    public static void commit(SharedPreferences prefs) {
        prefs.edit().commit();
    }

    public static void clear(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : STATE_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Loads the stored state and settings into AppState. A key that was never stored keeps the
     * value AppState already holds.
     */
    public static void apply(SharedPreferences prefs) {
        AppState.pickupState = prefs.getInt("sts_show_hurry", AppState.pickupState);
        AppState.dropState = prefs.getInt("sts_show_abort", AppState.dropState);
        AppState.mapFlag = prefs.getBoolean("FAST_GPS_ON", AppState.mapFlag);
        AppState.accountIdAlt = prefs.getString("sts_urgent_msg", AppState.accountIdAlt);
        AppState.brandFlag = prefs.getInt("sts_urgent_msg_on", AppState.brandFlag);
        AppState.cityFlag = prefs.getInt("sts_urgent_msg_offcar", AppState.cityFlag);
        AppState.workStatus = prefs.getInt("sts_meter_state", AppState.workStatus);
        AppState.workStatusData.postValue(AppState.workStatus);
        AppState.flagText = prefs.getString("bid_workid", AppState.flagText);
        AppState.babyFlag = prefs.getInt("sts_baby_on", AppState.babyFlag);
        AppState.silverFlag = prefs.getInt("sts_silver_on", AppState.silverFlag);
        AppState.counterK = prefs.getInt("hurry_delay", AppState.counterK);
        AppState.onlineState = prefs.getInt("bid_show_pay", AppState.onlineState);
        AppState.shiftState = prefs.getInt("bid_paid_state", AppState.shiftState);
        AppState.gpsUpdated = prefs.getBoolean("ignoreOffCarAddress", AppState.gpsUpdated);
        AppState.gpsTime = prefs.getLong("ignoreOffCarAddressTimestamp", AppState.gpsTime);
        AppState.counterF = prefs.getInt("bid_eta_second", AppState.counterF);
        AppState.lastUpdateTime = prefs.getLong("bid_eta_abs_time", AppState.lastUpdateTime);
        AppState.loginState = prefs.getInt("sts_baby_mode", AppState.loginState);
        AppState.queueStatus = prefs.getInt("auto_answer_bid_on", AppState.queueStatus);
        AppState.autoAccept = prefs.getBoolean("auto_bid_on", AppState.autoAccept);
        AppState.setRefreshEnabled(prefs.getBoolean("auto_overlay", AppState.isRefreshEnabled()));
        AppState.hasPendingTrip = prefs.getBoolean("nightMode", AppState.hasPendingTrip);
    }
}
