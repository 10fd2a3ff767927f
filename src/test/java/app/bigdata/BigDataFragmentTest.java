package app.bigdata;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.api.PrefsHelper;
import app.config.AppState;
import app.payment.PaymentScene;
import app.zone.LoadServiceTask;

import com.zalsalix.onedrv.onedrive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F15 big-data status (start-up login, then the tools grid's 大數據 screen) and F16 the zone
 * suggestions after the car turns vacant; both only while the subscription is in force.
 */
@RunWith(RobolectricTestRunner.class)
public class BigDataFragmentTest {
    private PaymentScene scene;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        boolean[] loaded = {false};
        new LoadServiceTask(scene.activity, () -> loaded[0] = true).execute();
        until(() -> loaded[0]);
        AppState.latValue = 25.048;
        AppState.lngValue = 121.517;
    }

    @Test
    public void vipSeesLastSuggestionKeyButNoPurchase() {
        scene.activity.showFragment(new BigDataFragment());
        View view = scene.shown(BigDataFragment.class).requireView();
        TextView last = view.findViewById(R.id.rightButton);
        assertEquals("最近一次建議", last.getText().toString());
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.weekPlanButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.monthPlanButton).getVisibility());
    }

    private void turnVacant() {
        AppState.workStatus = 0;
        AppState.loginStatus = 0;
        scene.taskManager.sendCommand("METER", "9");
    }

    @Test
    public void vacantCarGetsZoneSuggestions() {
        turnVacant();
        until(() -> dialogText().contains("建議您去的班點") && dialogText().contains("台北車站"));
    }

    @Test
    public void expiryInFutureStillSuggests() {
        PrefsHelper.putString(scene.activity, PrefsHelper.dphVarsPref, "bigDataVipFlag", "0");
        turnVacant();
        scene.backend.awaitRequest("midZoneHelpGet", 5000);
    }

    @Test
    public void expiredSubscriptionGetsNothing() throws Exception {
        PrefsHelper.putString(scene.activity, PrefsHelper.dphVarsPref, "bigDataVipFlag", "0");
        PrefsHelper.putString(scene.activity, PrefsHelper.dphVarsPref, "bigDataExpireDt", "2020/01/01 00:00:00");
        turnVacant();
        Thread.sleep(1000);
        until(() -> AppState.workStatus == 9);
        assertTrue(scene.backend.requests().stream().noneMatch(r -> r.url().contains("midZoneHelpGet")));
        scene.activity.showFragment(new BigDataFragment());
        assertEquals(View.INVISIBLE, scene.shown(BigDataFragment.class).requireView().findViewById(R.id.rightButton).getVisibility());
    }
}
