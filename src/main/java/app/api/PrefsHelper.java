/*
 * Reads and writes single SharedPreferences values by file name and key. Every method opens the
 * named file in private mode and works on one key. Writers use commit(), so each call writes to
 * disk before it returns and returns nothing. The public string fields name the files that callers
 * pass in.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsHelper
{
	/**
	 * File names are mutable public statics, so any caller can reassign one for every later user.
	 */
	public static String dphVarsPref = "DPH_VARS";
	public static String loginHelpPref = "login_help";
	public static String qrListPref = "Generator_QR_List";
	public static String cashPayPref = "CashPayInfo";
	public static String rateSuggestPref = "RateSuggest";
	public static String hsrDataPref = "hsrData";
	public static String spotDataPref = "spotData";
	public static String phoneDataPref = "PHONE_DATA";
	public static String mqttVarsPref = "MQTT_VARS";
	public static String discountTablePref = "DISCOUNT_TABLE";
	public static String fakeGps = "FAKE_GPS";
	public static String voucherInfoPref = "VOUCHER_INFO";
	public static String recommenderSp = "RECOMMENDER_SP";
	public static String testPref = "test_sp";
	// Other callers name the DPH_VARS file under these three names.
	public static String PREFS_NAME = dphVarsPref;
	public static String PREF_VARS = dphVarsPref;
	public static String PREFS = dphVarsPref;

	/**
	 * True even when the stored value has a different type from the one a caller expects.
	 */
	public static boolean contains(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).contains(key);
	}
	/**
	 * The typed getters return the default only when the key is missing. A key stored with another
	 * type makes the platform throw ClassCastException.
	 */
	public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
	public static float getFloat(Context context, String file, String key, float defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getFloat(key, defaultValue);
	}
	public static int getInt(Context context, String file, String key, int defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
	public static long getLong(Context context, String file, String key, long defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}
	/**
	 * A null default is allowed, so callers can tell a missing key from an empty string.
	 */
	public static String getString(Context context, String file, String key, String defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
	// The getters under a second name, as most callers call them.
	public static boolean getBoolean2(Context context, String file, String key, boolean defaultValue) {
		return getBoolean(context, file, key, defaultValue);
	}
	public static float getFloat2(Context context, String file, String key, float defaultValue) {
		return getFloat(context, file, key, defaultValue);
	}
	public static int getInt2(Context context, String file, String key, int defaultValue) {
		return getInt(context, file, key, defaultValue);
	}
	public static long getLong2(Context context, String file, String key, long defaultValue) {
		return getLong(context, file, key, defaultValue);
	}
	public static String getString2(Context context, String file, String key, String defaultValue) {
		return getString(context, file, key, defaultValue);
	}
	/**
	 * Removing a key that is not present still commits and leaves the file unchanged.
	 */
	public static void removePref(Context context, String file, String key) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	/**
	 * Each put opens its own editor, so writing several keys means several separate commits, not
	 * one atomic change.
	 */
	public static void putFloat(Context context, String file, String key, float value) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	public static void putInt(Context context, String file, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static void putLong(Context context, String file, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	/**
	 * Storing null here removes the key, as SharedPreferences does for a null string.
	 */
	public static void putString(Context context, String file, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * commit() blocks the calling thread until the write finishes, which matters when called on
	 * the main thread.
	 */
	public static void putBoolean(Context context, String file, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
