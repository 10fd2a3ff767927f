package overlay;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.config.AppState;
import nearby.NearbyItem;
import nearby.NearbyMarkers;

/**
 * The forecast map (networkCount 2): a legend over the map, and one 1 km cell per zone around the
 * driver, coloured by zone type, handed to the listener on each refresh. The legend tells when the
 * forecast was made.
 */
public class MapOverlay {
    public interface OverlayListener {
        void onTrafficUpdate(TrafficInfo info);
    }

    static final int CELL_METERS = 1000;

    private final TextView view;
    private OverlayListener listener;

    public MapOverlay(Activity activity) {
        view = new TextView(activity);
        view.setBackgroundColor(Color.parseColor("#C0FFFFFF"));
        view.setTextColor(Color.BLACK);
        view.setPadding(16, 8, 16, 8);
        view.setText("預測地圖");
    }

    public View getView() {
        return view;
    }

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void resume() {
        refresh();
    }

    public void refresh() {
        if (listener == null) return;
        ArrayList<TrafficArea> areas = new ArrayList<>();
        for (NearbyItem item : NearbyMarkers.query(new LatLng(AppState.getMapLat(), AppState.getMapLng()))) {
            areas.add(new TrafficArea(item.area.center, "#80" + item.color.substring(1)));
        }
        view.setText("預測地圖 " + new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(new Date()));
        listener.onTrafficUpdate(new TrafficInfo(CELL_METERS, CELL_METERS, areas));
    }
}
