package app.ui;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ZoneLoadTask;

import java.time.Duration;
import java.util.List;

import app.api.SocketMessages;
import app.command.CommandEvent;
import app.config.AppState;
import app.databinding.MainPanelBinding;
import app.payment.PaymentScene;

import events.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A13-A16: the home map of tab 0, with the zones of the start-up zone list and the driver in Taipei. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapFragmentTest {
    private PaymentScene scene;
    private HomeMapFragment home;
    private GoogleMap map;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        new ZoneLoadTask(scene.activity, null).execute();
        until(() -> !AppState.driverList.isEmpty());
        AppState.latValue = 25.045;
        AppState.lngValue = 121.54;
        home = scene.shown(HomeMapFragment.class);
        GoogleMap[] found = {null};
        ((SupportMapFragment) home.getChildFragmentManager().getFragments().get(0)).getMapAsync(m -> found[0] = m);
        until(() -> found[0] != null);
        map = found[0];
    }

    private MainPanelBinding panel() {
        return MainPanelBinding.bind(home.requireView());
    }

    @Test
    public void mapModesDrawZonesHotSpotsAndForecast() {
        AppState.loginStatus = 0;
        AppState.queueIndex = 0;
        AppState.networkCount = 0;
        EventBus.getDefault().post(new CommandEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AppState.driverList.size(), map.polygons.size());
        withText(home.requireView(), "一般地圖").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppState.networkCount);
        assertEquals(AppState.driverList.size(), map.circles.size());
        withText(home.requireView(), "熱區地圖").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppState.networkCount);
        assertEquals(AppState.driverList.size(), map.circles.size());
        assertEquals(500, map.circles.get(0).getRadius(), 0);
    }

    @Test
    public void tripRouteAndPickupAreDrawn() {
        AppState.loginStatus = 1;
        AppState.tripState = 1;
        AppState.flagText = "W250001";
        AppState.latitudeText = "25.05";
        AppState.longitudeText = "121.52";
        RuntimeEnvironment.getApplication().getSharedPreferences("DPH_VARS", 0).edit()
                .putString("go_wid", "W250001").putString("go_route", "[[25.04,121.51],[25.05,121.52]]").commit();
        home.refreshMapState();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map.polylines.get(map.polylines.size() - 1).getPoints().size());
        assertEquals(1, map.markers.size());
    }

    @Test
    public void fixedRouteOfTheFareIsDrawnOnBoard() {
        AppState.loginStatus = 1;
        AppState.tripState = 5;
        AppState.networkText = "F250001";
        // as the task manager asks once the award's fixed fare has come (B10)
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("req_trip_route", "F250001")));
        until(() -> !map.polylines.isEmpty());
        List<LatLng> line = map.polylines.get(0).getPoints();
        assertEquals(new LatLng(25.0480, 121.5175), line.get(0));
        assertEquals(new LatLng(25.0375, 121.5637), line.get(line.size() - 1));
    }

    @Test
    public void urgentMessageShowsItsDialogAndItsKeyClearsIt() throws Exception {
        scene.backend.send("dph", "BAl", new JSONObject().put("sub_cmd", "9").put("flash_comm_mode", "1").put("flash_gps_mode", "1")
                .put("msg", "請回電車隊").put("active", "0"));
        until(() -> dialogText().contains("你有緊急訊息!"));
        PaymentScene.tapDialog("馬上查看");
        scene.backend.awaitUplink("Al/2", 5000);
    }

    @Test
    public void areaMessageRunsInMarqueeAndOpensMessageDialog() throws Exception {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        scene.backend.send("dph", "main_marquee", new JSONObject().put("sid", "M1").put("msg", "台北車站排班車多")
                .put("area", "台北車站").put("area_id", "Z01").put("sdt", now).put("duration_mins", 30));
        until(() -> panel().taskMarquee.getText().toString().contains("台北車站排班車多"));
        panel().taskMarquee.performClick();
        assertTrue(dialogText().contains("台北車站排班車多"));
    }

    @Test
    public void bannerTellsOfLostLink() {
        AppState.alarmEnabled = true;
        AppState.mapState = 0;
        EventBus.getDefault().post(new CommandEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(home.requireView(), "目前斷線(請檢查連線能力)。") != null);
    }
}
