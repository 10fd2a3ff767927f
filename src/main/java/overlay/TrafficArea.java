package overlay;

import com.google.android.gms.maps.model.LatLng;

/** One area of the forecast map: its centre and colour "#AARRGGBB". */
public class TrafficArea {
    public final LatLng center;
    public final String color;

    public TrafficArea(LatLng center, String color) {
        this.center = center;
        this.color = color;
    }
}
