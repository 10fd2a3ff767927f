package app.dph2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.command.CommandEvent;
import app.config.AppState;
import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DphBottomPanel {
    private DphControlPanel workPanel;
    private DphPanelView helpPanel;
    private PanelBase activePanel;
    private LinearLayout container;
    private Integer savedHeight;

    /**
     * The constructor calls refreshPanel, so both panels and the container must be assigned before
     * that call.
     */
    public DphBottomPanel(Activity activity, LinearLayout container, DphTaskManager taskManager) {
        workPanel = new DphControlPanel(activity, taskManager);
        helpPanel = new DphPanelView(activity, taskManager);
        this.container = container;
        refreshPanel();
    }

    /**
     * Order matters. loginStatus 1 with tripState 0 picks the work panel before any other
     * tripState falls through to help. Outside loginStatus 1, help is shown only for status zero
     * with state 0 or 8.
     */
    private PanelBase selectPanel() {
        if (AppState.loginStatus == 1 && AppState.tripState == 0) {
            return workPanel;
        } else if (AppState.loginStatus == 1) {
            return helpPanel;
        } else if (AppState.isLoginStatusZero() && AppState.isStateZeroOrEight()) {
            return helpPanel;
        } else {
            return workPanel;
        }
    }

    public void refreshPanel() {
        activePanel = selectPanel();
        // Clearing first also detaches the previous panel's view, since addView throws for a view
        // that still has a parent.
        container.removeAllViews();
        container.addView(activePanel.getView());
        // With the flag off, the work panel collapses to zero height. In every other case the
        // container is made visible and any height it had before collapsing is restored.
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_BOTTOM_LAYOUT) && activePanel instanceof DphControlPanel) {
            if (container.getLayoutParams().height != 0) {
                savedHeight = container.getLayoutParams().height;
            }
            container.getLayoutParams().height = 0;
        } else {
            if (savedHeight != null && container.getLayoutParams().height == 0) {
                container.getLayoutParams().height = savedHeight;
            }
            container.setVisibility(View.VISIBLE);
        }
        activePanel.update();
    }

    public void setListener(final PanelListener listener) {
        // Only the work panel receives the listener.
        workPanel.setListener(listener);
    }

    public interface PanelListener {

        void onPanelChanged();

        // The map's side of the panels (HomeMapFragment): trip overlays, waiting overlays, camera,
        // route dialog, destination change and task messages.
        void updateMapOverlays();

        void clearMapOverlays();

        void showWaitMissionMarker();

        void refreshWaitMissionMarker();

        void updateDestPoint();

        void followCurrentLocation();

        void showRouteDialog();

        void onNavigateRequested();

        void removeStaticMarkers();

        void refreshTaskMessages();
    }

    // Event subscribers

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uiRefresh(CommandEvent callback) {
        // EventBus delivers this on the main thread for every CommandEvent posted while
        // registered, so the panel is re-chosen each time.
        refreshPanel();
    }
}
