package app.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * One route from the route service: its points, duration (s), distance (m), the service's
 * "way", the summary line shown to the driver and the server's execution time.
 */
public class RouteResult {
    private final ArrayList<LatLng> points;
    private final int duration;
    private final int distance;
    private final String directionWay;
    private String summary = "";
    private double execSec;

    public RouteResult(ArrayList<LatLng> points, int duration, int distance, String directionWay) {
        this.points = new ArrayList<>(points);
        this.duration = duration;
        this.distance = distance;
        this.directionWay = directionWay;
    }

    public void setExecSec(double execSec) {
        this.execSec = execSec;
    }

    public double getEta() {
        return execSec;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<LatLng> getPoints() {
        return points;
    }

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    public String getDirectionWay() {
        return directionWay;
    }

    /** The box around the route's points, or null for a route without points. */
    public LatLngBounds getBounds() {
        if (points.isEmpty()) return null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) builder.include(point);
        return builder.build();
    }

    public Corner getNortheast() {
        LatLngBounds bounds = getBounds();
        return bounds == null ? new Corner(0, 0) : new Corner(bounds.northeast.latitude, bounds.northeast.longitude);
    }

    public Corner getSouthwest() {
        LatLngBounds bounds = getBounds();
        return bounds == null ? new Corner(0, 0) : new Corner(bounds.southwest.latitude, bounds.southwest.longitude);
    }

    /** A corner of the route's box. */
    public static class Corner {
        public final double lat;
        public final double lng;

        Corner(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
