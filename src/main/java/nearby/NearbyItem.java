package nearby;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A zone near the driver as the map draws it: its outline and centre, a fill colour "#RRGGBB", and
 * a label title:value.
 */
public class NearbyItem {
    public static class Area {
        public final ArrayList<LatLng> points;
        public final LatLng center;

        public Area(ArrayList<LatLng> points, LatLng center) {
            this.points = points;
            this.center = center;
        }
    }

    public final Area area;
    public final String color;
    public final String title;
    public final String value;

    public NearbyItem(Area area, String color, String title, String value) {
        this.area = area;
        this.color = color;
        this.title = title;
        this.value = value;
    }
}
