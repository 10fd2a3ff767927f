package app.driver;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import app.config.AppState;
import app.dispatch.AwardMessage;
import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C1: an offer the dispatch service hands to the main screen, and the driver's answer. */
@RunWith(RobolectricTestRunner.class)
public class DriverFragmentTest {

    @Test
    public void offerIsShownAndItsAnswerSent() throws Exception {
        // The device's location is on (else MainActivity asks for it and holds the screens back).
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PaymentScene scene = PaymentScene.start();
        scene.backend.awaitLink(15000);
        AppState.loginStatus = 0;
        AppState.workStatus = 1;
        DphPopupActivity.isShowing = false;
        scene.activity.onLocationTick(new AwardMessage(new JSONObject(
                "{\"cmd\":\"award\",\"countdown\":15,\"data\":{\"wid\":\"W250001\",\"msg\":\"台北車站\",\"to_msg\":\"市政府\",\"gpsx\":121.517,\"gpsy\":25.0478}}")));
        DriverFragment offer = scene.shown(DriverFragment.class);
        assertNotNull(offer);

        PaymentScene.withText(offer.requireView(), "接單").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> scene.backend.uplinks().stream().anyMatch(u -> "bid".equals(u.text)));
        Backend.Uplink bid = scene.backend.uplinks().stream().filter(u -> "bid".equals(u.text)).findFirst().get();
        assertEquals("W250001", bid.json.getString("wid"));
        assertEquals("1", bid.json.getString("bid"));
        assertTrue(offer.isReady());
    }
}
