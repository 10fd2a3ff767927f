package app.settings;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppState;

/**
 * The "設定" tab of the settings screen. Its settings are not in the sources: it shows the app
 * version and whether the test (debug) mode is on, read again each time the tab is resumed.
 */
public class DebugSettingsPanel {
    private final LinearLayout view;
    private final TextView text;

    public DebugSettingsPanel(Activity activity) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(activity);
        text.setTextSize(20);
        view.addView(text);
        resume();
    }

    public View getView() {
        return view;
    }

    public void resume() {
        text.setText("版本 1.10.94" + (AppState.isDebugMode() ? "\n測試模式" : ""));
    }
}
