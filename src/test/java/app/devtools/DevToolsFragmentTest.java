package app.devtools;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.PrefsHelper;
import app.payment.PaymentScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F20 developer tools (no caller in the tree: shown as MainActivity shows a screen). */
@RunWith(RobolectricTestRunner.class)
public class DevToolsFragmentTest {
    private PaymentScene scene;
    private View view;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        // The device's stored UUID, which StartPage logged in with (the switches log in again).
        PrefsHelper.putString(scene.activity, PrefsHelper.dphVarsPref, "UUID", "device-0001");
        scene.backend.awaitLink(10000);
        scene.activity.showFragment(new DevToolsFragment());
        view = scene.shown(DevToolsFragment.class).requireView();
    }

    @Test
    public void pressureTestDispatchesFiveBx() {
        ((View) PaymentScene.withText(view, "壓力測試Bx").getParent()).performClick();
        // Each message takes the server's path into the dispatch service, which acknowledges it
        // (ABx; the bids that follow carry the same wid).
        until(() -> scene.backend.uplinks().stream()
                .filter(u -> u.text.equals("ABx") && u.json.optString("wid").startsWith("wid_bx_")).count() == 5);
    }

    @Test
    public void noMeterSwitchFollowsServer() {
        ViewGroup row = (ViewGroup) PaymentScene.withText(view, "無車錶").getParent();
        assertEquals("N", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        until(() -> {
            View label = PaymentScene.withText(scene.shown(DevToolsFragment.class).requireView(), "無車錶");
            return "Y".contentEquals(((TextView) ((ViewGroup) label.getParent()).getChildAt(1)).getText());
        });
        scene.backend.awaitRequest("midNoMeterSet", 1000);
    }
}
