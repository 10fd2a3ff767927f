package com.zalsalix.onedrv.onedrive.ui;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.config.AppState;
import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.AppHost;

import backend.Backend;

import events.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** C2-C7: the dispatch popup screen, its popups, and the key handlers behind them. */
@RunWith(RobolectricTestRunner.class)
public class DphPopupActivityTest {
    private PaymentScene scene;
    private final Posted posted = new Posted();

    public static class Posted {
        final List<JSONObject> data = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            JSONObject data = message.payload.optJSONObject("data");
            if (data != null) this.data.add(data);
        }

        JSONObject last(String cmd) {
            for (int i = data.size() - 1; i >= 0; i--) if (cmd.equals(data.get(i).optString("cmd"))) return data.get(i);
            return null;
        }
    }

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        scene.backend.awaitLink(15000);
        AppState.loginStatus = 0;
        AppState.tripState = 0;
        AppState.workStatus = 1;
        AppState.autoAccept = false;
        DphPopupActivity.isShowing = false;
        EventBus.getDefault().register(posted);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(posted);
    }

    /** A popup entry as DphTaskManager queues it for the order W250001 of the data file. */
    private static JSONObject popup(String type) throws Exception {
        return new JSONObject().put("type", type).put("workid", "W250001").put("msg", "台北車站 → 市政府")
                .put("expiration_time", System.currentTimeMillis() / 1000 + 60).put("gpsx", 121.517).put("gpsy", 25.0478)
                .put("key1", "3分").put("key2", "6分").put("key3", "9分").put("key4", "15分");
    }

    /** Opens the popup screen as MainActivity.clearView does for the pending popup. */
    private ActivityController<DphPopupActivity> open(JSONObject json) throws Exception {
        AppState.settingsObject = json;
        Intent intent = new Intent(scene.activity, DphPopupActivity.class).putExtra("data", new String[]{json.toString()});
        ActivityController<DphPopupActivity> controller = AppHost.build(DphPopupActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void tap(DphPopupActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = PaymentScene.withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // a key cell's text sits in the cell; the cell's container takes the click
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The socket uplink with this command (a JSON uplink's cmd), or starting with this "…/" prefix. */
    private Backend.Uplink uplink(String text) {
        java.util.function.Predicate<Backend.Uplink> match = u -> u.text.equals(text) || text.endsWith("/") && u.text.startsWith(text);
        until(() -> scene.backend.uplinks().stream().anyMatch(match));
        return scene.backend.uplinks().stream().filter(match).findFirst().get();
    }

    @Test
    public void reservationOfferOpensWithRouteAndItsKeyIsAnswered() throws Exception {
        ActivityController<DphPopupActivity> controller = open(popup("B2"));
        DphPopupActivity activity = controller.get();

        until(() -> activity.map != null && !activity.map.polylines.isEmpty());
        assertEquals(1, activity.map.markers.size());
        assertEquals("W250001", activity.getSharedPreferences("DPH_VARS", 0).getString("go_wid", ""));
        assertTrue(activity.getSharedPreferences("DPH_VARS", 0).getString("go_route", "").startsWith("[["));

        tap(activity, "3分");
        JSONObject pp = posted.last("PP");
        assertEquals("1", pp.getString("argStr"));
        assertEquals("B2", pp.getString("type"));
        uplink("At/W250001/1/");
        assertEquals(1, AppState.loginStatus);
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertNotNull(posted.last("PF"));
    }

    @Test
    public void countdownPopupAnswersWithTheRouteTimedKey() throws Exception {
        AppState.autoAccept = true;
        AppState.zoomLevel = 1.0;
        DphPopupActivity activity = open(popup("B1")).get();
        // the accept row shows once the route's duration has picked the key
        until(() -> activity.findViewById(com.zalsalix.onedrv.onedrive.R.id.popup_bid_row).getVisibility() == View.VISIBLE);

        activity.findViewById(com.zalsalix.onedrv.onedrive.R.id.popup_bid_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject pp = posted.last("PP");
        assertEquals("B1", pp.getString("type"));
        assertTrue(pp.getInt("duration") > 0);
        assertTrue(pp.getInt("distance") > 0);
        uplink("At/W250001/" + pp.getString("argStr") + "/");
    }

    @Test
    public void bidChoicePopupSendsItsBidAndKey() throws Exception {
        JSONObject json = popup("Bx2").put("key1", 3).put("key2", 6).put("key3", 9).put("key4", 15)
                .put("key1Text", "3分鐘").put("key2Text", "6分鐘").put("key3Text", "9分鐘").put("key4Text", "15分鐘");
        DphPopupActivity activity = open(json).get();

        tap(activity, "6");
        Backend.Uplink bid = uplink("bid");
        assertEquals("W250001", bid.json.getString("wid"));
        assertEquals("1", bid.json.getString("bid"));
        assertEquals("6", bid.json.getString("key_mins"));
        JSONObject pp = posted.last("PP");
        assertEquals("2", pp.getString("argStr"));
        assertEquals("Bx2", pp.getString("type"));
    }

    @Test
    public void bookingPopupSendsBookingAnswer() throws Exception {
        String bookTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 7200000L));
        JSONObject json = popup("Mx").put("bookTime", bookTime).put("key1Text", "接預約").put("showTime", "明天 10:00").put("onCarMsg", "台北車站");
        DphPopupActivity activity = open(json).get();

        tap(activity, "接預約");
        Backend.Uplink bAt = uplink("bAt");
        assertEquals("1", bAt.json.getString("bid"));
        JSONObject pp = posted.last("PP");
        assertEquals("1", pp.getString("argStr"));
        assertEquals("接預約", pp.getString("keyText"));
    }

    /** The popup screen MainActivity starts for the popup the dispatch service shows next. */
    private ActivityController<DphPopupActivity> started() throws Exception {
        Intent[] intent = {null};
        until(() -> (intent[0] = shadowOf(scene.activity).getNextStartedActivity()) != null && intent[0].getComponent() != null
                && intent[0].getComponent().getClassName().equals(DphPopupActivity.class.getName()));
        return AppHost.build(DphPopupActivity.class, intent[0]).setup();
    }

    /** C5, C6: a booking answered with its key gets no second answer when its time is up, and the next popup opens. */
    @Test
    public void answeredBookingGetsNoSecondAnswerAndTheNextPopupOpens() throws Exception {
        String bookTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 7200000L));
        scene.backend.send("book", "Mx", new JSONObject().put("data", new JSONObject().put("wid", "B250010").put("msg", "仁愛路四段100號")
                .put("mdt_msg", "").put("fare_str", "").put("show_time", "明天 07:30").put("book_time", bookTime).put("countdown", 15)
                .put("gpsy", 25.038).put("gpsx", 121.545).put("key1_txt", "我要接")));
        ActivityController<DphPopupActivity> booking = started();
        tap(booking.get(), "我要接");
        assertEquals("1", uplink("bAt").json.getString("bid"));
        booking.pause().stop().destroy();
        // The booking's 15 s countdown ended with the answer: no PP 7, no bid "0" (sent before the next popup's AP1).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertEquals("1", posted.last("PP").getString("argStr"));
        scene.backend.send("book", "P1", new JSONObject().put("wid", "B250011").put("giveupKey", "").put("key1", "知道了").put("key2", "")
                .put("timeout", "7").put("msg", "預約接單成功"));
        assertNotNull(PaymentScene.withText(started().get().getWindow().getDecorView(), "預約接單成功"));
        uplink("AP1");
        assertTrue(scene.backend.uplinks().stream().noneMatch(u -> u.json != null && "0".equals(u.json.optString("bid"))));
    }

    @Test
    public void autoOfferKeyIsLoggedAndTakesTheOrder() throws Exception {
        AppState.settingsObject = popup("B1");
        EventBus.getDefault().post(new EventMessage(new JSONObject("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"PP\",\"argStr\":\"1\",\"type\":\"B1\"}}")));

        uplink("At/W250001/1/");
        until(() -> AppState.loginStatus == 1);
        assertEquals(null, AppState.settingsObject);
    }

    @Test
    public void unknownPopupTypeOnlyAsksForAnUpdate() throws Exception {
        ActivityController<DphPopupActivity> controller = open(popup("X9"));
        // Its deadline is its opening: the countdown ends it within the second.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("收到非預期格式，請更新程式。若程式已是最新版本，請忽略取訊息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, posted.last("PP"));
        assertTrue(controller.get().isFinishing());
    }
}
