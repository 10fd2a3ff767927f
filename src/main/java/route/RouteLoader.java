package route;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.config.AppState;
import nearby.NearbyItem;
import nearby.NearbyMarkers;

/**
 * Loads the hot-zone map (networkCount 1): one hot spot per zone around the driver, covering the
 * zone, coloured by zone type. The map's id is the version of the zone list (prefs ZONE_LIST
 * "version"); a load with the id the caller already shows hands on nothing, and an empty id
 * (after a reset) always loads.
 */
public class RouteLoader {
    public interface RouteListener {
        void onRouteData(RouteData data);
    }

    private static final String[] SCALE = {"#80FF3366", "#80FF9900", "#8033CC66", "#803399FF"};

    private RouteListener listener;

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        listener = null;
    }

    public void load(Context context, String id) {
        if (context == null || listener == null) return;
        String version = context.getSharedPreferences("ZONE_LIST", Context.MODE_PRIVATE).getString("version", "");
        if (!id.isEmpty() && id.equals(version)) return;
        ArrayList<RouteColor> colors = new ArrayList<>();
        for (String color : SCALE) colors.add(new RouteColor(color));
        ArrayList<RouteNode> nodes = new ArrayList<>();
        for (NearbyItem item : NearbyMarkers.query(new LatLng(AppState.getMapLat(), AppState.getMapLng()))) {
            double radius = 0;
            for (LatLng point : item.area.points) {
                double dy = (point.latitude - item.area.center.latitude) * 110751.075273;
                double dx = (point.longitude - item.area.center.longitude) * 101751.561277;
                radius = Math.max(radius, Math.sqrt(dx * dx + dy * dy));
            }
            int index;
            try {
                index = Math.floorMod(Integer.parseInt(item.value) - 1, SCALE.length);
            } catch (NumberFormatException e) {
                index = 0;
            }
            nodes.add(new RouteNode(item.area.center.latitude, item.area.center.longitude, radius, index));
        }
        listener.onRouteData(new RouteData(version, System.currentTimeMillis(), new RouteSet(colors), nodes));
    }
}
