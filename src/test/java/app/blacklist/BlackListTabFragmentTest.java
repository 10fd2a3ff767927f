package app.blacklist;

import static app.dph2.TripPanelsTest.tapDialog;
import static app.dph2.TripPanelsTest.tapIn;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;

import app.payment.PaymentScene;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D23: the passenger block list, opened as the tools menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTabFragmentTest {

    @Test
    public void blockKeyBlocksThePassengerAndRefetches() {
        PaymentScene scene = PaymentScene.start();
        scene.activity.showFragment(new BlackListTabFragment());
        until(() -> scene.shown(RecentTripsFragment.class) != null
                && withText(scene.shown(RecentTripsFragment.class).requireView(), "設定拒接") != null);
        tapIn(scene.shown(RecentTripsFragment.class).requireView(), "設定拒接");
        tapDialog("確定");
        Backend.Request set = scene.backend.awaitRequest("SetBlackFromDriver", 5000);
        assertEquals("1", set.params.optString("blackset"));
        until(() -> withText(scene.shown(RecentTripsFragment.class).requireView(), "解除拒接") != null);
    }
}
