package nearby;

import android.app.Activity;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

import app.api.TripPoint;
import app.config.AppState;

/**
 * The zones of the loaded zone list (AppState.driverList, filled at start-up) whose centre lies
 * within RANGE_METERS of a point, and their outlines on the map.
 */
public class NearbyMarkers {
    static final double RANGE_METERS = 5000;
    /** Fill colours by zone type (zonetype 1, 2, 3, ...). */
    private static final String[] TYPE_COLORS = {"#FF3366", "#FF9900", "#33CC66", "#3399FF"};

    public static ArrayList<NearbyItem> query(LatLng position) {
        ArrayList<NearbyItem> items = new ArrayList<>();
        for (Object o : new ArrayList<>(AppState.driverList)) {
            TripPoint zone = (TripPoint) o;
            if (zone.latLng == null || distanceMeters(position, zone.latLng) > RANGE_METERS) continue;
            int type;
            try {
                type = Integer.parseInt(zone.note);
            } catch (NumberFormatException e) {
                type = 0;
            }
            String color = TYPE_COLORS[Math.floorMod(type - 1, TYPE_COLORS.length)];
            items.add(new NearbyItem(new NearbyItem.Area(zone.waypoints, zone.latLng), color, zone.address, zone.note));
        }
        return items;
    }

    /** Outlines the zones; returns the polygons drawn. */
    public static ArrayList draw(Activity activity, GoogleMap map, ArrayList items) {
        ArrayList polygons = new ArrayList<>();
        if (activity == null || map == null) return polygons;
        for (Object o : items) {
            NearbyItem item = (NearbyItem) o;
            polygons.add(map.addPolygon(new PolygonOptions().addAll(item.area.points).strokeWidth(3)
                    .strokeColor(Color.parseColor(item.color)).fillColor(Color.TRANSPARENT)));
        }
        return polygons;
    }

    static double distanceMeters(LatLng a, LatLng b) {
        double y = (a.latitude - b.latitude) * 110751.075273;
        double x = (a.longitude - b.longitude) * 101751.561277;
        return Math.sqrt(x * x + y * y);
    }
}
