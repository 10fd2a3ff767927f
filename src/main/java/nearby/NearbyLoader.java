package nearby;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.config.AppState;

/**
 * Loads the zones around the driver for the plain map (networkCount 0) and hands them to the
 * listener with the version of the zone list they come from (prefs ZONE_LIST "version").
 */
public class NearbyLoader {
    public interface NearbyListener {
        void onTaskPush(ArrayList data, String wid);
    }

    private NearbyListener listener;

    public void setListener(NearbyListener listener) {
        this.listener = listener;
    }

    public void load(Context context, String wid) {
        if (context == null || listener == null) return;
        String version = context.getSharedPreferences("ZONE_LIST", Context.MODE_PRIVATE).getString("version", "");
        ArrayList<NearbyItem> items = NearbyMarkers.query(new LatLng(AppState.getMapLat(), AppState.getMapLng()));
        listener.onTaskPush(items, version);
    }
}
