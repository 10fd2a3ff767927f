/*
 * Holds one zone from the zone API reply, its code, name, distance and map position, set once in
 * the constructor; only the name and position have getters.
 */
package app.zone;

import com.google.android.gms.maps.model.LatLng;

public class ZoneItem {

    private String zoneId;
    private String zoneName;
    private int distance;
    private LatLng location;

    public ZoneItem(
            String zoneId,
            String zoneName,
            int distance,
            LatLng location
    ) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.distance = distance;
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
    public String getZoneName() {
        return zoneName;
    }

}
