package app.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.BusEvent;

import com.zalsalix.onedrv.onedrive.MainActivity;

/**
 * The overlay over the HSR queue map: collapsed it is hidden; a bus event or an arrival opens it,
 * an arrival with the route and the stop it reached.
 */
public class MapOverlayController {
    private final MainActivity activity;
    private final LinearLayout overlay;

    public MapOverlayController(MainActivity activity, LinearLayout overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    public void setExpanded(boolean expanded) {
        overlay.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void handleEvent(BusEvent event) {
        setExpanded(true);
    }

    public void showArrival(String router, int arrivalIndex) {
        overlay.removeAllViews();
        TextView text = new TextView(activity);
        text.setText(router + " 第" + (arrivalIndex + 1) + "站");
        overlay.addView(text);
        setExpanded(true);
    }
}
