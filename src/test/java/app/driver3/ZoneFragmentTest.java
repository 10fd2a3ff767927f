package app.driver3;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.functions.AppFunctions;
import app.payment.PaymentScene;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ZoneLoadTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F7 zone screen and F8 shift-card sheet, opened as the income menu's 空排點查詢 tile opens them. */
@RunWith(RobolectricTestRunner.class)
public class ZoneFragmentTest {
    private PaymentScene scene;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        boolean[] loaded = {false};
        new ZoneLoadTask(scene.activity, () -> loaded[0] = true).execute();
        until(() -> loaded[0]);
        // The driver stands inside zone Z01 (台北車站).
        AppState.latValue = 25.048;
        AppState.lngValue = 121.517;
    }

    private ZoneFragment open() {
        scene.activity.showFragment(new ZoneFragment());
        ZoneFragment zone = scene.shown(ZoneFragment.class);
        until(() -> "台北車站".contentEquals(((TextView) zone.requireView().findViewById(R.id.zoneName)).getText()));
        return zone;
    }

    @Test
    public void showsZoneQueueAndPolygon() {
        ZoneFragment zone = open();
        GoogleMap[] map = {null};
        scene.shown(SupportMapFragment.class).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null && map[0].polygons.size() == 1);
        zone.requireView().findViewById(R.id.showQueueTab).performClick();
        until(() -> !zone.queueRequestPending);
        // the header row and the two cars of the data file's Z01 queue
        assertEquals(3, list(zone.requireView().findViewById(R.id.contentContainer)).getAdapter().getItemCount());
    }

    @Test
    public void replyWhileStoppedKeepsPolling() {
        ZoneFragment zone = open();
        scene.activity.getSupportFragmentManager().beginTransaction().detach(zone).commitNow();
        zone.zoneLastRefresh = 0;
        until(() -> zone.zoneRequestPending);
        until(() -> !zone.zoneRequestPending);
        assertTrue(zone.zoneLastRefresh > 0);
    }

    @Test
    public void shiftSheetEnablesAdvanceWithCards() {
        AppState.setAppFunctions(new AppFunctions(new JSONObject()));
        AppState.counterU = 1;
        AppState.loginStatus = 0;
        AppState.queueIndex = 0;
        AppState.workStatus = 9;
        ZoneFragment zone = open();
        zone.requireView().findViewById(R.id.checkoutButton).performClick();
        until(() -> dialogText().contains("插班卡數: 2"));
        PaymentScene.tapDialog("往前插一班");
        scene.backend.awaitRequest("useShiftCard", 5000);
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
