package app.record;

import com.google.android.gms.maps.model.LatLng;

/**
 * One position of the way to the pick-up (RouteRecord), with the time it was taken.
 */
public class RecordPoint {
    public final LatLng position;
    public final long time;

    public RecordPoint(LatLng position) {
        this.position = position;
        this.time = System.currentTimeMillis();
    }
}
