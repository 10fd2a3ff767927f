package app.reassign;

import static app.dph2.TripPanelsTest.tapDialog;
import static app.dph2.TripPanelsTest.tapIn;
import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.api.PrefsHelper;
import app.command.CommandEvent;
import app.config.AppState;
import app.payment.PaymentScene;
import app.ui.HomeMapFragment;

import com.zalsalix.onedrv.onedrive.R;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D9-D11: the rescue sheet of the trip panel, and the real-time reassign it starts and cancels. */
@RunWith(RobolectricTestRunner.class)
public class ReassignTest {
    private PaymentScene scene;

    @Before
    public void setUp() throws Exception {
        scene = PaymentScene.start();
        scene.backend.data().getJSONArray("works").getJSONObject(0).put("driver", "M100231");
        PrefsHelper.putString(scene.activity, PrefsHelper.phoneDataPref, "agentList", "[{\"btnTitle\":\"客服中心\",\"phone\":\"0225551234\"}]");
        AppState.flagText = "W250001";
        AppState.loginStatus = 1;
        AppState.tripState = 1;
        AppState.workStatus = 9;
        EventBus.getDefault().post(new CommandEvent());
        tapIn(scene.shown(HomeMapFragment.class).requireView(), "救援");
    }

    @Test
    public void rescueSheetDialsTheAgent() {
        tapDialog("客服中心");
        Intent dial = shadowOf(scene.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0225551234", dial.getDataString());
    }

    @Test
    public void reassignFormSubmitsAndPollsUntilACarIsFound() {
        tapDialog("請求派另一輛車");
        until(() -> dialogText().contains("請求改派"));
        tapDialog("車輛故障");
        tapDialog("送出");
        assertEquals("car", scene.backend.awaitRequest("dispatchRedo", 5000).params.optString("value"));
        until(() -> dialogText().contains("改派成功"));
    }

    @Test
    public void cancelKeyStopsARunningReassign() {
        tapDialog("請求派另一輛車");
        until(() -> dialogText().contains("請求改派"));
        tapDialog("車輛故障");
        tapDialog("送出");
        until(() -> dialogText().contains("改派中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ShadowDialog.getLatestDialog().findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> dialogText().contains("改派失敗"));
        assertTrue(scene.backend.requests().toString().contains("widRedoCancel"));
    }
}
