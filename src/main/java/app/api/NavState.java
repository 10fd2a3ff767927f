/*
 * Saves a navigation request as a JSON string in SharedPreferences and loads it back into fields.
 * load() reads the saved string and passes it to applyJson(), which sets every field and marks the
 * state loaded. open() then starts address or GPS navigation only after loading, and reset()
 * clears the fields and the saved copy.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class NavState {
	public static void clearSaved(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(originalDataKey);
		editor.apply();
	}
	public static String readSaved(Context context) {
		// With nothing saved, this returns "{}", so load() still succeeds and leaves every field
		// empty.
		return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getString(originalDataKey, "{}");
	}
	public static void writeSaved(Context context, String data) {
		SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(originalDataKey, data);
		editor.apply();
	}
	private static String prefFileName = "TIA";
	private static final String originalDataKey = "originalData";
	private JSONObject rawData;
	private String nav;
	private double gpsX, gpsY;
	private String addr;
	private boolean loaded = false;
	private boolean locationBased = false;
	private String postWid = "";
	/**
	 * Only "gps" and "addr" count, and open() handles only these two.
	 */
	private boolean isLocationNav() {
		return "gps".equals(nav) || "addr".equals(nav);
	}

	public void reset(Context context) {
		rawData = new JSONObject();
		nav = "";
		gpsX = gpsY = 0;
		addr = "";
		locationBased = false;
		pin = "";
		pid = "";
		extData = "";
		loaded = false;
		clearSaved(context);
	}
	public String getExtData() {
		return extData;
	}
	public String getPid() {
		return pid;
	}
	public String getPin() {
		return pin;
	}
	public String getPostWid() {
		return postWid;
	}
	private String pid;
	private String pin;
	private String extData;
	public void load(Context context) {
		try {
			String rawData = readSaved(context);
			applyJson(new JSONObject(rawData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void applyJson(JSONObject nav) {
		this.rawData = nav;
		this.nav = nav.optString("nav");
		// optDouble returns NaN when the key is absent or not numeric.
		this.gpsX = nav.optDouble("gpsx");
		this.gpsY = nav.optDouble("gpsy");
		this.addr = nav.optString("addr");
		this.postWid = nav.optString("postwid");
		this.locationBased = isLocationNav();
		this.pin = nav.optString("pin");
		this.pid = nav.optString("pid");
		this.extData = nav.optString("extData");
		this.loaded = true;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public boolean isLocationBased() {
		return locationBased;
	}
	public void open(Context context) {
		// Before load or applyJson, nav may still be null, so this check must come before
		// nav.equals.
		if (!loaded) return;
		if (nav.equals("addr")) {
			NavigationHelper.navigateToAddress(context, addr);
		} else if (nav.equals("gps")) {
			// gpsY is passed as the latitude and gpsX as the longitude.
			NavigationHelper.navigateToLatLng(context, new LatLng(gpsY, gpsX));
		}
	}
	public boolean hasPid() {
		// pid is null until loaded, so the loaded check must run first.
		return loaded && pid.length() != 0;
	}
}
