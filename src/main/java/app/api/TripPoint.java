/*
 * Holds one trip stop's name, address, note, coordinate and waypoints. The constructor copies the
 * waypoints into a new list, so a null argument throws.
 */
package app.api;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TripPoint {
    public String name, address, note;
    public LatLng latLng;
    public ArrayList waypoints;

    public TripPoint(String name, String address, String note, ArrayList waypoints, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.note = note;
        this.waypoints = new ArrayList<>();
        this.waypoints.addAll(waypoints);
        this.latLng = latLng;
    }
}
