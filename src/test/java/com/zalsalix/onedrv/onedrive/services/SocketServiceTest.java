package com.zalsalix.onedrv.onedrive.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.AppHost;

import events.StatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dispatch link (SocketService with app.api.SocketClient) to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class SocketServiceTest {
    private Dispatch d;

    @Before
    public void start() {
        d = Dispatch.start();
    }

    @After
    public void stop() {
        d.stop();
    }

    // B3: a server command arrives as an EventMessage; TOGGLE_SOCKET 0 closes the link.
    @Test
    public void serverCommandsArriveUntilTheLinkIsSwitchedOff() {
        assertTrue(SocketService.isRunning);
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"widSumMsg\",\"msg\":\"今日 5 趟\"}}");
        Dispatch.untilToast("今日 5 趟");
        EventBus.getDefault().post(new StatusEvent("TOGGLE_SOCKET", 0));
        Dispatch.until(() -> AppState.mapState == 0);
    }

    // B4: the link's handshake names the app and the driver; BA1CS restores a trip under way.
    @Test
    public void handshakeAndStateRestore() {
        assertEquals("AV/android/123driver/1.10.94/1109410", d.uplink("AV/").text);
        d.uplink("ADPID/");
        d.uplink("A1CS");
        d.uplink("A1//");
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"BA1CS\",\"dphState\":1,\"setzone\":0,\"zoneid\":\"\",\"workid\":\"W250001\","
                + "\"paydone\":\"\",\"paybtn\":\"\",\"lati\":\"25.048\",\"long\":\"121.5175\",\"precise\":\"0\"}}");
        Dispatch.until(() -> AppState.loginStatus == 1 && AppState.tripState == 1);
        assertEquals("W250001", AppState.flagText);
    }
}
