package app.link;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * The site the driver is sent to (TOSITE, midToSiteGet): the work id the arrival is reported
 * with, the site's centre (x longitude, y latitude) and radius in metres, a message, and when the
 * scene expires (expire_time, Unix seconds).
 */
public class MidInfo {
    private final String workId;
    private final LatLng center;
    private final double radius;
    private final String message;
    private final long expireTime;

    public MidInfo(JSONObject json) {
        workId = json.optString("work_id");
        center = new LatLng(json.optDouble("y", 0), json.optDouble("x", 0));
        radius = json.optDouble("radius", 0);
        message = json.optString("msg");
        expireTime = json.optLong("expire_time") * 1000L;
    }

    public String getWorkId() {
        return workId;
    }

    /** The work id the arrival task reports. */
    public String getId() {
        return workId;
    }

    public LatLng getCenter() {
        return center;
    }

    public LatLng getLatLng() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public String getMessage() {
        return message;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
