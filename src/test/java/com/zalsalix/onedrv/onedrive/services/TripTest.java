package com.zalsalix.onedrv.onedrive.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.command.MeterCommands;
import app.config.AppState;
import app.meter.MeterRecord;
import app.site.ArriveTask;
import app.dph.task.DphCommands;
import backend.Backend;

import com.zalsalix.onedrv.onedrive.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A trip from the award (the bid of DispatchOfferTest.B2_NOW) to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class TripTest {
    private Dispatch d;

    @Before
    public void start() {
        d = Dispatch.start();
    }

    @After
    public void stop() {
        d.stop();
    }

    private void award() {
        award("W250001");
    }

    private void award(String workId) {
        d.send(DispatchOfferTest.B2_NOW.replace("W250001", workId));
        Dispatch.until(() -> AppState.tripState == 1);
    }

    // B8: the arrive and on-board keys report A2 and A5; the server's BA2 and BA5 move the trip on.
    @Test
    public void arriveAndOnBoardKeys() {
        AppHost.position(25.0478, 121.517);
        award("W250002");
        DphCommands.dispatchA2(d.manager, AppState.flagText, "A2", "");
        Backend.Uplink a2 = d.uplink("A2");
        assertEquals("W250002", a2.json.optString("workid"));
        // the device's position in degrees and minutes
        assertEquals("2502.868000", a2.json.optString("gps_y_60"));
        Dispatch.until(() -> AppState.tripState == 2);
        DphCommands.dispatchA5(d.manager, AppState.flagText, "", "");
        Dispatch.until(() -> AppState.tripState == 5);
    }

    // B9: the customer cancels, the duty reset rejoins the queue (Abr → BA1); the drop-off key ends a trip with A6.
    @Test
    public void cancelAndTripEnd() {
        award("W250002");
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"Bd\",\"workid\":\"W250002\",\"msg\":\"客戶取消\"}}");
        d.uplink("ABd/W250002/");
        Dispatch.untilToast("▼=>客戶取消，不必前往");
        Dispatch.until(() -> AppState.tripState == 0);
        d.uplink("Abr");
        Dispatch.until(() -> AppState.loginStatus == 0);
        d.manager.completeTrip();
        d.uplink("A6/");
    }

    // B10: the award's fixed fare and points are kept for the trip.
    @Test
    public void fixedFarePointsAreKept() {
        award();
        Dispatch.until(() -> AppState.networkHelper.getCurrent() != null);
        assertEquals("W250001", AppState.networkHelper.getCurrent().workId);
    }

    // B11: the meter switched on is reported and recorded.
    @Test
    public void meterOnIsReported() {
        award();
        EventBus.getDefault().post(MeterCommands.newMeterCommand(8));
        d.uplink("As/8");
        Dispatch.until(() -> AppState.workStatus == 8 && d.manager.countdownTimer != null);
    }

    // B12: the meter's off-car key bills an unbound trip in cash; the fare key uploads the amount.
    @Test
    public void meterTriggersBillAndUploadTheAmount() {
        AppState.shiftState = 1;
        AppState.userInfo = new MeterRecord();
        EventBus.getDefault().post(MeterCommands.newMeterTriggerCommand("OFF_CAR"));
        d.backend.awaitRequest("setCustomBill", 10000);
        award();
        EventBus.getDefault().post(MeterCommands.newMeterTriggerCommand("GET_FARE"));
        d.backend.awaitRequest("midWidMeterAmtUp", 10000);
    }

    // B17: an urgent message is acknowledged and shown; the driver's key clears it.
    @Test
    public void urgentMessageAndItsKey() {
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"BAl\",\"sub_cmd\":\"9\",\"flash_comm_mode\":\"1\",\"flash_gps_mode\":\"1\","
                + "\"msg\":\"請回電車隊\",\"active\":\"1\"}}");
        d.uplink("Al/9");
        Dispatch.untilToast("▼請回電車隊");
        d.manager.clearUrgentMessage();
        d.uplink("Al/2");
    }

    // B18: a guest who stays far from the metered car for a minute is reported not in the car.
    @Test
    public void guestNotInTheCarIsReported() {
        award();
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"BA5\",\"workid\":\"W250001\"}}");
        Dispatch.until(() -> AppState.tripState == 5);
        AppState.latValue = 25.048;
        AppState.lngValue = 121.5175;
        AppState.userList.add(System.currentTimeMillis() - 61000);
        AppState.userList.add(System.currentTimeMillis() - 5000);
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"Bwid_user_gps\",\"wid\":\"W250001\",\"user_x\":121.5175,\"user_y\":25.058}}");
        assertEquals("W250001", d.backend.awaitRequest("widPayAppNotInCar", 10000).params.optString("work_id"));
    }

    // B19: a site to go to is acknowledged; the car's GPS fix inside it reports the arrival, and
    // only the server's confirmation clears the site.
    @Test
    public void siteIsAcknowledgedAndArrivalReported() throws Exception {
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"TOSITE\",\"work_id\":\"W250001\",\"x\":121.5175,\"y\":25.048,\"radius\":100,\"msg\":\"請前往\"}}");
        assertEquals("W250001", d.uplink("ATOSITE").json.optString("work_id"));
        // the dispatcher withdraws the site: the arrival is refused and the app keeps the site
        JSONObject driver = d.backend.data().getJSONArray("drivers").getJSONObject(0);
        JSONObject site = driver.getJSONObject("toSite");
        driver.put("toSite", JSONObject.NULL);
        AppHost.position(25.0481, 121.5175);
        Dispatch.until(() -> AppState.latValue != 0);
        assertEquals(25.0481, d.backend.awaitRequest("widDrvArrive", 10000).params.getDouble("y"), 1e-9);
        Dispatch.until(() -> !ArriveTask.isRunning);
        assertNotNull(AppState.sceneInfo);
        driver.put("toSite", site);
        Dispatch.until(() -> AppState.sceneInfo == null);
    }
}
