package app.dph2;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import app.api.FixFareTask;
import app.command.CommandEvent;
import app.config.AppState;
import app.fare.FareInfo;
import app.functions.AppFunctions;
import app.payment.PaymentScene;
import app.ui.AlertDetailFragment;
import app.ui.DestinationFragment;
import app.ui.GiveUpAlertFragment;
import app.ui.HomeMapFragment;

import com.zalsalix.onedrv.onedrive.R;

import java.time.Duration;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import trip.DphFare;

/** D1-D8, D13-D17: the status and bottom panels of the home map (tab 0) and what their keys start. */
@RunWith(RobolectricTestRunner.class)
public class TripPanelsTest {
    private PaymentScene scene;
    private View home;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        if (AppState.getAppFunctions() == null) AppState.setAppFunctions(new AppFunctions(new JSONObject()));
        AppState.flagText = "W250001";
        AppState.networkHelper.setWorkId("W250001");
        AppState.debugMode = false;
        AppState.latitudeText = "";
        AppState.agreeFlag = "N";
        AppState.cacheHelper = new DphFare();
        home = scene.shown(HomeMapFragment.class).requireView();
    }

    /** Sets the dispatch, trip and meter states and lets the panels redraw as on an STS. */
    private void show(int loginStatus, int tripState, int workStatus) {
        AppState.loginStatus = loginStatus;
        AppState.tripState = tripState;
        AppState.workStatus = workStatus;
        EventBus.getDefault().post(new CommandEvent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String label) {
        tapIn(home, label);
    }

    /** Taps the latest dialog's key that shows the label (the text's clickable row or button). */
    public static void tapDialog(String label) {
        // A frame passes first, so lists inside the dialog have laid out their rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    public static void tapIn(View root, String label) {
        View key = withText(root, label);
        assertNotNull(label, key);
        while (!(key instanceof Checkable) && !key.hasOnClickListeners() && key.getParent() instanceof View) key = (View) key.getParent();
        key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String screen(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Loads the work's points and fixed fare as the award does (B10), with one stop added between pickup and drop-off. */
    private void loadPoints() throws Exception {
        JSONObject work = scene.backend.data().getJSONArray("works").getJSONObject(0);
        work.getJSONArray("points").put(2, work.getJSONArray("points").getJSONObject(1));
        work.getJSONArray("points").put(1, new JSONObject().put("seq", 1).put("addr", "台北市大安區復興南路一段1號")
                .put("lat", 25.042).put("lng", 121.543).put("state", "0"));
        work.getJSONArray("points").getJSONObject(2).put("seq", 2);
        AppState.pushHelper = null;
        new FixFareTask("W250001", (points, fare, dph) -> AppState.pushHelper = points).start();
        until(() -> AppState.pushHelper != null);
    }

    @Test
    public void ridePanelCountsDownToThePickupDeadline() {
        AppState.lastUpdateTime = System.currentTimeMillis() / 1000 + 125;
        show(1, 1, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen(home), screen(home).contains("限時 2:0"));
    }

    @Test
    public void shiftKeyJoinsTheQueue() {
        AppState.firstRun = true;
        AppState.counterU = 0;
        AppState.queueIndex = 0;
        show(0, 0, 9);
        tap("進班");
        assertNotNull(scene.backend.awaitUplink("Ar//", 5000));
    }

    @Test
    public void babyKeyTurnsBabyModeOn() {
        AppState.loginState = 2;
        show(-3, 0, 8);
        tap("自動背娃");
        assertEquals(1, AppState.loginState);
        assertNotNull(scene.backend.awaitUplink("Ay/1/1/", 5000));
    }

    @Test
    public void workSwitchRestSendsABreakAndRestOutlastsTheStateReport() throws Exception {
        AppState.responseState = 0;
        show(0, 0, 9);
        tap("上線");
        tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "休息");
        assertNotNull(scene.backend.awaitUplink("A0///", 5000));
        until(() -> AppState.loginStatus == -3);
        // the server's next state report, within the minute: the driver stays resting
        scene.backend.send("dph", "BA1CS", new JSONObject().put("dphState", -3).put("setzone", 0).put("zoneid", "").put("workid", "")
                .put("paydone", "").put("paybtn", "").put("lati", "").put("long", "").put("precise", "0"));
        until(() -> AppState.queueIndex == 1 || AppState.loginStatus != -3);
        assertEquals(-3, AppState.loginStatus);
    }

    @Test
    public void serverBabyFlagDecidesTheRideStatusAndCheckBaby() throws Exception {
        AppState.loginState = 2;
        scene.backend.send("dph", "BAy", new JSONObject().put("sub_cmd", "1").put("flag", 1).put("msg", ""));
        until(() -> scene.activity.getSharedPreferences("DPH_VARS", 0).getInt("sts_baby_on", 0) == 1);
        show(0, 0, 8);
        assertTrue(screen(home), screen(home).contains("載客中(啟動背娃中)"));
        // the driver has turned baby mode off: the server's check has it sent off
        AppState.loginState = 0;
        scene.backend.send("dph", "CHECK_BABY", new JSONObject());
        until(() -> scene.backend.uplinks().stream().anyMatch(u -> u.text.startsWith("Ay/1/0/")));
    }

    @Test
    public void streetHailKeyStartsTheMeter() {
        AppState.counterU = 0;
        AppState.loginState = 0;
        show(0, 0, 9);
        tap("路招上車");
        until(() -> AppState.workStatus == 8);
        assertNotNull(scene.backend.awaitUplink("Ay/1/0/", 5000));
    }

    @Test
    public void arrivalFarAwayAsksSupportWithAProtest() throws Exception {
        AppState.latitudeText = "121.60";
        AppState.longitudeText = "25.10";
        show(1, 1, 9);
        tap("車抵達");
        tapDialog("請客服幫按到達");
        tapDialog("我到現場了，是叫車地址GPS不準，請修改系統GPS。");
        tapDialog("同意罰則，請幫我按到達");
        assertEquals("GPS不準", scene.backend.awaitRequest("complaint.example/api/v3.0/protest", 5000).params.getString("ClaimReason"));
        assertEquals("1", scene.backend.awaitUplink("A2", 5000).json.getString("help"));
    }

    @Test
    public void boardingFarAwayAsksSupportToPressBoarding() {
        AppState.debugMode = true;
        AppState.silentMode = true;
        AppState.latitudeText = "121.60";
        AppState.longitudeText = "25.10";
        AppState.apiClient = new FareInfo();
        show(1, 1, 9);
        tap("乘客上車");
        tapDialog("請客服幫按上車");
        assertTrue(dialogText(), dialogText().contains("同意罰則，請幫我按上車"));
    }

    @Test
    public void giveUpAlertsSecondKeyLeadsToTheNotLoadedClaim() {
        AppState.pickupState = 1;
        AppState.dropState = 1;
        show(1, 3, 9);
        tap("放棄");
        tapIn(scene.shown(GiveUpAlertFragment.class).requireView(), "是。我「主張沒載到」");
        tapIn(scene.shown(AlertDetailFragment.class).requireView(), "確認沒載到");
        assertTrue(scene.backend.awaitUplink("A8/W250001/", 5000).text.endsWith("/A82"));
    }

    /** On a decimal-comma (German) device the not-loaded claim's A8 still writes its position's minutes with a dot. */
    @Test
    public void notLoadedClaimWritesItsPositionWithADotOnAGermanDevice() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AppState.latValue = 25.05;
            AppState.lngValue = 121.5;
            AppState.pickupState = 1;
            AppState.dropState = 1;
            show(1, 3, 9);
            tap("放棄");
            tapIn(scene.shown(GiveUpAlertFragment.class).requireView(), "是。我「主張沒載到」");
            tapIn(scene.shown(AlertDetailFragment.class).requireView(), "確認沒載到");
            // A8/work/timestamp/N/ddmm.mmmmmm/E/dddmm.mmmmmm/...
            String[] fields = scene.backend.awaitUplink("A8/W250001/", 5000).text.split("/");
            assertEquals("2503.000000", fields[4]);
            assertEquals("12130.000000", fields[6]);
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void tripKeyListsStartStopAndEnd() throws Exception {
        loadPoints();
        show(1, 5, 8);
        tap("行程 >");
        // The 300dp list shows two stops; its rows are read from its adapter.
        ListView stops = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.route_container)).getChildAt(0);
        assertEquals(3, stops.getCount());
        assertNotNull(withText(stops.getAdapter().getView(0, null, stops), "起點:"));
        assertNotNull(withText(stops.getAdapter().getView(1, null, stops), "中途點1:"));
        assertNotNull(withText(stops.getAdapter().getView(2, null, stops), "終點:"));
    }

    @Test
    public void navigationKeyNavigatesToTheAddress() throws Exception {
        loadPoints();
        show(1, 1, 9);
        tap("開導航 >");
        tapDialog("地址導航");
        Intent navigation = shadowOf(scene.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("google.navigation:q=台北市中正區北平西路3號"));
    }

    @Test
    public void stopKeyReportsArrivalAtTheStop() throws Exception {
        loadPoints();
        show(1, 5, 8);
        tap("抵達中途點1");
        Object seq = scene.backend.awaitRequest("updDtGetWidExtraPoint", 5000).params.get("seq");
        assertEquals("1", String.valueOf(seq));
    }

    @Test
    public void dropOffAddressKeyOpensTheDestinationScreen() throws Exception {
        JSONObject work = scene.backend.data().getJSONArray("works").getJSONObject(0);
        work.getJSONArray("points").remove(1);
        AppState.pushHelper = null;
        new FixFareTask("W250001", (points, fare, dph) -> AppState.pushHelper = points).start();
        until(() -> AppState.pushHelper != null);
        AppState.destinationFilled = false;
        show(1, 5, 8);
        tap("填寫下車地");
        assertNotNull(scene.shown(DestinationFragment.class));
    }

    @Test
    public void ratingKeyShowsTheRatingTips() throws Exception {
        scene.backend.data().getJSONArray("works").getJSONObject(0).getJSONObject("fixFare").put("drv_income", "本趟收入 250 元");
        loadPoints();
        AppState.eventActive = true;
        show(1, 5, 8);
        tap("升評分");
        assertTrue(dialogText().contains("如何讓乘客給高評分"));
    }
}
