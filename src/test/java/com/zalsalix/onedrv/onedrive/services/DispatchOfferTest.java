package com.zalsalix.onedrv.onedrive.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppState;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Offers of the dispatch server: instant bids, list offers, bookings and timed questions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class DispatchOfferTest {
    static final String B2_NOW = "{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"B2\",\"bid_workid\":\"W250001\",\"bid_msg_B2\":\"北平西路3號\","
            + "\"bid_gpsx\":121517500,\"bid_gpsy\":25048000,\"timeout\":0,\"key1\":\"3分\",\"key2\":\"6分\",\"key3\":\"9分\",\"key4\":\"15分\"}}";
    private Dispatch d;

    @Before
    public void start() {
        d = Dispatch.start();
    }

    @After
    public void stop() {
        d.stop();
    }

    // B5: a bid offered with no time to answer is taken at once.
    @Test
    public void immediateBidIsTaken() {
        d.send(B2_NOW);
        assertTrue(d.uplink("At/W250001/1/").text.startsWith("At/W250001/1/"));
        assertEquals("W250001", AppState.flagText);
        Dispatch.until(() -> AppState.loginStatus == 1);
    }

    // B5, C3: an instant offer (B1) is shown as its popup; the driver's time key (3: 9分) bids At/<wid>/3 and the award follows.
    @Test
    public void instantOfferKeyBidsAndIsAwarded() throws Exception {
        d.backend.offer("W250002", "B1");
        Dispatch.until(() -> AppState.settingsObject != null && AppState.settingsObject.optString("workid").equals("W250002"));
        assertEquals("B1", AppState.settingsObject.getString("type"));
        assertEquals("3分", AppState.settingsObject.getString("key1"));
        assertEquals(25.0408, AppState.settingsObject.getDouble("gpsy"), 1e-6);
        // the popup's key (CountdownPopup.onOptionSelected)
        Dispatch.post("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"PP\",\"argStr\":\"3\",\"type\":\"B1\"}}");
        d.uplink("At/W250002/3/");
        Dispatch.until(() -> AppState.tripState == 1 && AppState.flagText.equals("W250002"));
    }

    // B6: a list offer beyond the city distance limit is refused with "e" and a hint.
    @Test
    public void offerBeyondTheCityLimitIsRefused() {
        AppState.latValue = 25.0708;
        AppState.lngValue = 121.5665;
        d.backend.offer("W250002", "Bx");
        assertEquals("W250002", d.uplink("ABx").json.optString("wid"));
        d.backend.awaitRequest("midRouteGet", 10000);
        Backend.Uplink bid = d.uplink("bid");
        assertEquals("e", bid.json.optString("bid"));
        Dispatch.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("超過市區3.0距離上限"));
    }

    // B6: with auto-answer on, a list offer within the distance limit is bid "1" and awarded (Bcx).
    @Test
    public void nearOfferIsAutoBidAndAwarded() {
        AppState.latValue = 25.0478;
        AppState.lngValue = 121.5170;
        AppState.queueStatus = 1;
        d.backend.offer("W250001", "Bx2");
        assertEquals("1", d.uplink("bid").json.optString("bid"));
        Dispatch.until(() -> AppState.flagText.equals("W250001"));
    }

    // B5: a wake offer (LWID_WAKE) answered by auto-answer reports the car's position, gpsx the longitude.
    @Test
    public void wakeOfferAnswerCarriesTheCarsPosition() throws Exception {
        AppHost.position(25.0478, 121.5170);
        Dispatch.until(() -> AppState.getMapLat() == 25.0478);
        AppState.queueStatus = 1;
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"LWID_WAKE\",\"wid\":\"W250001\",\"x\":121.5175,\"y\":25.048,\"stage\":\"bid\"}}");
        Backend.Uplink bid = d.uplink("bid");
        assertEquals("W250001", bid.json.getString("wid"));
        assertEquals(121.517, bid.json.getDouble("gpsx"), 1e-9);
        assertEquals(25.0478, bid.json.getDouble("gpsy"), 1e-9);
    }

    // B7: the award of a bid starts the trip to the pick-up and fetches its fare.
    @Test
    public void awardStartsTheTrip() {
        d.send(B2_NOW);
        Dispatch.until(() -> AppState.tripState == 1);
        assertEquals("W250001", d.backend.awaitRequest("getWidExtraPointsFixfare", 10000).params.optString("work_id"));
    }

    // B13: a booking's confirmation is acknowledged and shown.
    @Test
    public void bookingConfirmationIsAcknowledgedAndShown() {
        d.send("{\"info\":{\"svcid\":\"book\"},\"data\":{\"cmd\":\"P1\",\"wid\":\"TEST_P1\",\"giveupKey\":\"\",\"key1\":\"知道了\","
                + "\"key2\":\"前往查看\",\"key2Action\":{\"page\":\"book\",\"para\":{\"svcId\":\"bookCar\",\"stGroup\":\"gpCfm\"}},\"timeout\":\"7\",\"msg\":\"預約接單成功\"}}");
        assertEquals("TEST_P1", d.uplink("AP1").json.optString("wid"));
        // the popup is shown for its timeout (7 s) only; the toast stays on record
        Dispatch.until(() -> AppState.settingsObject != null && AppState.settingsObject.optString("type").equals("P1"));
        Dispatch.untilToast("預約接單成功");
    }

    // B14: a timed question that has already run out is answered -6.
    @Test
    public void expiredQuestionIsAnsweredMinusSix() {
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"Z\",\"sub_cmd\":\"1\",\"workid\":\"TEST_Z1\",\"msg\":\"問題\",\"type\":\"dph\","
                + "\"timeout\":\"0\",\"baby\":\"\"}}");
        d.uplink("Y/1/TEST_Z1/-6");
    }
}
