/*
 * The backend stand-in's data (see Backend): stubs/backend.json loaded into memory, with the
 * look-ups the replies need (driver by account field, order by work id, zone by position) and a
 * little geometry. What the app posts is written into this copy, so later replies read it back.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    private final Path file;
    JSONObject data;
    private final AtomicInteger serial = new AtomicInteger(1);

    Store(Path file) throws IOException {
        this.file = file;
        reload();
    }

    synchronized void reload() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend data " + file + ": " + e);
        }
    }

    /** A new id such as "PAY0001", unique for this run. */
    String newId(String prefix) {
        return prefix + String.format("%04d", serial.getAndIncrement());
    }

    // ---------------------------------------------------------------- look-ups

    /** The driver whose field key equals value (mid, pid, mvpn, phone, carno ...), or null. */
    JSONObject driver(String key, String value) {
        return find(data.optJSONArray("drivers"), key, value);
    }

    JSONObject work(String workId) {
        return find(data.optJSONArray("works"), "workid", workId);
    }

    JSONObject zone(String zoneId) {
        return find(data.optJSONArray("zones"), "id", zoneId);
    }

    JSONObject fleet(JSONObject driver) {
        JSONObject fleets = data.optJSONObject("fleets");
        JSONObject fleet = fleets == null || driver == null ? null : fleets.optJSONObject(driver.optString("fleet"));
        return fleet == null ? new JSONObject() : fleet;
    }

    static JSONObject find(JSONArray list, String key, String value) {
        if (list == null || value == null || value.isEmpty()) return null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && value.equals(item.optString(key))) return item;
        }
        return null;
    }

    JSONArray list(String name) throws JSONException {
        if (!data.has(name)) data.put(name, new JSONArray());
        return data.getJSONArray(name);
    }

    /** The queue of a zone, created empty when first asked for. */
    JSONArray queue(String zoneId) throws JSONException {
        JSONObject queues = data.optJSONObject("queue");
        if (queues == null) data.put("queue", queues = new JSONObject());
        if (!queues.has(zoneId)) queues.put(zoneId, new JSONArray());
        return queues.getJSONArray(zoneId);
    }

    /** The zone whose polygon holds the point, or null. */
    JSONObject zoneAt(double lat, double lng) {
        JSONArray zones = data.optJSONArray("zones");
        for (int i = 0; zones != null && i < zones.length(); i++) {
            JSONObject zone = zones.optJSONObject(i);
            if (inside(zone.optJSONArray("points"), lat, lng)) return zone;
        }
        return null;
    }

    /** Ray casting over [[lng,lat],...]. */
    static boolean inside(JSONArray polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.length() - 1; i < polygon.length(); j = i++) {
            JSONArray a = polygon.optJSONArray(i), b = polygon.optJSONArray(j);
            double ax = a.optDouble(0), ay = a.optDouble(1), bx = b.optDouble(0), by = b.optDouble(1);
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) in = !in;
        }
        return in;
    }

    /** [lng, lat] of a zone's polygon centre. */
    static double[] center(JSONObject zone) {
        JSONArray points = zone.optJSONArray("points");
        double lng = 0, lat = 0;
        for (int i = 0; i < points.length(); i++) {
            lng += points.optJSONArray(i).optDouble(0);
            lat += points.optJSONArray(i).optDouble(1);
        }
        return new double[]{lng / points.length(), lat / points.length()};
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Latitude of a point object under any of the names the app uses. */
    static double lat(JSONObject p) {
        return number(p, "lat", "lati", "latitude", "gpsy", "y");
    }

    static double lng(JSONObject p) {
        return number(p, "lng", "long", "lon", "longitude", "gpsx", "x");
    }

    private static double number(JSONObject p, String... names) {
        for (String name : names) {
            double v = p.optDouble(name, Double.NaN);
            // Integer micro-degrees (25047800) are scaled back.
            if (!Double.isNaN(v) && v != 0) return Math.abs(v) > 1000 ? v / 1e6 : v;
        }
        return Double.NaN;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---------------------------------------------------------------- JSON without checked exceptions

    static JSONObject obj(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject with(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
    }

    /** A deep copy, so a reply can be changed without changing the data. */
    static JSONObject copy(JSONObject o) {
        return parse(o.toString());
    }
}
