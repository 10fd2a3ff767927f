/*
 * Builds GET URLs for four zone queries on one fixed host. Each method puts AppState.pageSix as
 * mid, plus its own fields, into a JSONObject. It then appends the object's text as the single
 * json query parameter.
 */
package app.zone2;

import app.config.AppState;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZoneUrls {
    /**
     * The two JSONArray arguments go in as arrays, not strings. For example, a nearby list holding
     * Z2 appears as a nested list in the json text.
     */
    public static String nearbyZoneStatisticUrl(String titleZoneId,
                                                JSONArray nearbyZoneList,
                                                JSONArray starZoneList) throws JSONException {
        Uri.Builder builder = Uri.parse("https://zone.service.example/zoneInformation/cgi/get.do/getNearbyZoneStatistic")
                .buildUpon();

        JSONObject params = new JSONObject();
        // If pageSix is null, JSONObject.put removes mid instead of storing a null.
        params.put("mid", AppState.pageSix);
        params.put("titlezoneid", titleZoneId);
        params.put("nearbyzonelist", nearbyZoneList);
        params.put("starzonelist", starZoneList);
        // appendQueryParameter percent-encodes the JSON text, so its braces, quotes and colons are
        // escaped in the URL.
        builder.appendQueryParameter("json", params.toString());
        return builder.toString();
    }

    /**
     * This method and the two after it differ only in the path, and each sends mid and zoneid.
     */
    public static String zoneMsgUrl(String zoneId) throws JSONException {
        Uri.Builder builder = Uri.parse("https://zone.service.example/zoneInformation/cgi/get.do/getZoneMsg")
                .buildUpon();
        JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("zoneid", zoneId);
        builder.appendQueryParameter("json", params.toString());
        return builder.toString();
    }

    public static String zoneQueueListUrl(String zoneId) throws JSONException {
        Uri.Builder builder = Uri.parse("https://zone.service.example/zoneInformation/cgi/get.do/getZoneQueList")
                .buildUpon();
        JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("zoneid", zoneId);
        builder.appendQueryParameter("json", params.toString());
        return builder.toString();
    }

    public static String zoneStatisticUrl(String zoneId) throws JSONException {
        Uri.Builder builder = Uri.parse("https://zone.service.example/zoneInformation/cgi/get.do/getZoneStatistic")
                .buildUpon();
        JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("zoneid", zoneId);
        builder.appendQueryParameter("json", params.toString());
        return builder.toString();
    }
}
