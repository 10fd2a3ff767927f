/*
 * Pairs a map coordinate with a stop flag that route building keeps in preference.
 */
package app.api;

import com.google.android.gms.maps.model.LatLng;

public class Waypoint {
    public LatLng latLng;
    public boolean stop;

    public Waypoint(LatLng latLng, boolean stop) {
        this.latLng = latLng;
        this.stop = stop;
    }
}
