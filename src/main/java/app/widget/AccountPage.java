package app.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.config.AppState;

/**
 * The "帳號" tab of the settings screen: the driver's account (driver id, car number, fleet,
 * phone), read again each time the tab is shown.
 */
public class AccountPage {
    private final TextView view;

    public AccountPage(Activity activity) {
        view = new TextView(activity);
        view.setTextSize(20);
        refresh();
    }

    public View getView() {
        return view;
    }

    public void refresh() {
        view.setText("司機編號 " + AppState.pageSix + "\n車號 " + AppState.pageTwelve
                + "\n車隊 " + AppState.pageTwo + "\n電話 " + AppState.pageSeven);
    }

    /** Nothing runs while the tab is away. */
    public void pause() {
    }
}
