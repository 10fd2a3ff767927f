package location;

import com.google.android.gms.maps.model.LatLng;

/**
 * One GPS fix of the trip's route: position, accuracy in metres and time in ms.
 */
public class LocationPoint {
    public final LatLng position;
    public final int accuracy;
    public final long time;

    public LocationPoint(LatLng position, int accuracy, long time) {
        this.position = position;
        this.accuracy = accuracy;
        this.time = time;
    }
}
