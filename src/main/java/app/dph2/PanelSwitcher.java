/*
 * Keeps one of two prebuilt panels in a container, choosing the DphWorkPanel or the RidePanelView
 * from AppState at construction and on every main-thread CommandEvent. Each refresh swaps the
 * container's children and refreshes the chosen panel.
 */
package app.dph2;

import android.app.Activity;
import android.widget.LinearLayout;

import app.command.CommandEvent;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanelSwitcher {
    private LinearLayout container;
    private DphWorkPanel taxiPanel;
    private RidePanelView normalPanel;
    private PanelBase2 currentPanel;
    private boolean suspended = false;

    public PanelSwitcher(Activity act, LinearLayout panelContainer, DphTaskManager session) {
        container = panelContainer;
        taxiPanel = new DphWorkPanel(act, session);
        normalPanel = new RidePanelView(act);
        refreshPanel();
    }

    private PanelBase2 selectPanel() {
        // Three cases pick the work panel: negative loginStatus, loginStatus 0 with
        // isStateOneOrNine, or loginStatus 1 with tripState 0; anything else gets the ride panel.
        if (AppState.loginStatus < 0) {
            return taxiPanel;
        } else if (AppState.loginStatus == 0 && AppState.isStateOneOrNine()) {
            return taxiPanel;
        } else if (AppState.loginStatus == 1 && AppState.tripState == 0) {
            return taxiPanel;
        }

        return normalPanel;
    }

    public void refreshPanel() {
        if (suspended) {
            return;
        }

        currentPanel = selectPanel();
        container.removeAllViews();
        container.addView(currentPanel.getRootView());
        currentPanel.refresh();

        // The work panel's popup is dismissed whenever the ride panel is shown.
        if (!(currentPanel instanceof DphWorkPanel)) {
            taxiPanel.dismissPopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uiRefresh(CommandEvent event) {
        refreshPanel();
    }
}
