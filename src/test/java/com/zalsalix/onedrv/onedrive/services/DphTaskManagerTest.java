package com.zalsalix.onedrv.onedrive.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;

import androidx.fragment.app.Fragment;

import app.command.AppCommands;
import app.command.CommandEvent;
import app.config.AppState;
import app.settings.SpecialtySettingsFragment;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.AppHost;
import com.zalsalix.onedrv.onedrive.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import location.GpsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The dispatch service (JOBS area B) run by MainApplication, linked to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class DphTaskManagerTest {
    private Dispatch d;

    @Before
    public void start() {
        d = Dispatch.start();
    }

    @After
    public void stop() {
        d.stop();
    }

    public static class Redraws {
        int count;

        @Subscribe
        public void onRedraw(CommandEvent event) {
            count++;
        }
    }

    /** The main screen's listener, recording the fragments it is asked to show. */
    static DphTaskManager.UiListener screen(List<Object> shown) {
        return (DphTaskManager.UiListener) Proxy.newProxyInstance(DphTaskManager.class.getClassLoader(),
                new Class[]{DphTaskManager.UiListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showFragment")) shown.add(args[0]);
                    return method.getReturnType() == int.class ? 0 : null;
                });
    }

    // B1: MainApplication starts the service, which links up and joins the queue, and stops it.
    @Test
    public void serviceRunsUntilMainApplicationStopsIt() {
        assertTrue(DphTaskManager.isRunning);
        assertEquals(0, AppState.loginStatus);
        d.app.stopAllServices();
        Dispatch.idle();
        assertFalse(DphTaskManager.isRunning);
    }

    // B2: STS redraws the panels; the queue wait timing out resets the duty state, and the server's BA1 rejoins.
    @Test
    public void statusRedrawsAndQueueTimeoutResetsDuty() throws Exception {
        Redraws redraws = new Redraws();
        EventBus.getDefault().register(redraws);
        Dispatch.post("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"STS\"}}");
        Dispatch.until(() -> redraws.count > 0);
        // the start's registration after BA1CS is out and the service list is in (its own A1 is
        // sent only when its reply comes after the link is up)
        Dispatch.until(() -> d.backend.uplinks().stream().anyMatch(u -> u.cmd().equals("A1")) && !AppState.waitingList.isEmpty());
        long resets = d.backend.uplinks().stream().filter(u -> u.text.equals("Abr")).count();
        AppState.eventFlag = false;
        Dispatch.post("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"T\",\"argStr\":\"waitB1\"}}");
        Dispatch.until(() -> d.backend.uplinks().stream().filter(u -> u.text.equals("Abr")).count() > resets);
        // BA1 (handleDispatchStart) sets eventFlag and loginStatus 0
        Dispatch.until(() -> AppState.eventFlag && AppState.loginStatus == 0);
        EventBus.getDefault().unregister(redraws);
    }

    // A9: the handshake's version check (AV, sent before ADPID) gets UPDATE for an app older than the server's.
    @Test
    public void oldAppIsToldToUpdateAtTheHandshake() {
        d.stop();
        d = Dispatch.start(data -> data.getJSONObject("app").put("code", 1109500).put("minCode", 1109450));
        List<String> confirm = new ArrayList<>();
        d.manager.setUiListener((DphTaskManager.UiListener) Proxy.newProxyInstance(DphTaskManager.class.getClassLoader(),
                new Class[]{DphTaskManager.UiListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onConfirm") && args.length == 2) confirm.add(args[0] + " " + args[1]);
                    return method.getReturnType() == int.class ? 0 : null;
                }));
        // the update waits for the main screen
        MainActivity.isActive = true;
        try {
            Dispatch.until(() -> !confirm.isEmpty());
            assertEquals("2 https://files.dispatch.example/app/onedrive-1.10.94.apk", confirm.get(0));
        } finally {
            MainActivity.isActive = false;
        }
    }

    // B15: the server's page router shows the skills page.
    @Test
    public void jumpTabShowsTheSkillsPage() {
        List<Object> shown = new ArrayList<>();
        d.manager.setUiListener(screen(shown));
        d.send("{\"info\":{\"svcid\":\"system\"},\"data\":{\"cmd\":\"JUMP_TAB\",\"page\":\"skills\",\"param\":{}}}");
        Dispatch.until(() -> !shown.isEmpty());
        assertTrue(shown.get(0) instanceof SpecialtySettingsFragment);
    }

    // B16: a day summary is shown; a notice with a page goes to the message log.
    @Test
    public void noticesAreShownAndLogged() {
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"widSumMsg\",\"msg\":\"今日 3 趟\"}}");
        Dispatch.untilToast("今日 3 趟");
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"Zurl\",\"msg\":\"新公告\",\"page\":\"web\",\"para\":{\"url\":\"https://x.example/\"}}}");
        Dispatch.until(() -> GpsManager.getInstance(d.app).getMessages().stream().anyMatch(m -> m.getText().equals("新公告") && m.getLink().equals("web")));
    }

    // B20: the ad videos named in the prefs are downloaded.
    @Test
    public void videoUpdateDownloadsTheAds() throws Exception {
        d.app.getSharedPreferences("DPH_VARS", 0).edit().putString("AdVideoData", "[{\"MediaUrl\":\"https://files.dispatch.example/img/ad1.png\"}]").commit();
        Dispatch.post("{\"info\":{\"svcid\":\"system\"},\"data\":{\"cmd\":\"VIDEO_UPDATE\"}}");
        Dispatch.until(() -> new File(d.app.getFilesDir(), "download/ad1.png").length() > 0);
    }

    // B21: start_record records the trip's sound into filesDir/audio.
    @Test
    public void startRecordRecordsAmrIntoTheAudioFolder() throws Exception {
        Dispatch.post("{\"info\":{\"svcid\":\"system\"},\"data\":{\"cmd\":\"start_record\"}}");
        Dispatch.until(() -> d.manager.countdownTimer != null);
        Field field = d.manager.countdownTimer.getClass().getDeclaredField("recorder");
        field.setAccessible(true);
        Dispatch.until(() -> {
            try {
                return field.get(d.manager.countdownTimer) != null
                        && shadowOf((MediaRecorder) field.get(d.manager.countdownTimer)).getState() == ShadowMediaRecorder.STATE_RECORDING;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        String path = shadowOf((MediaRecorder) field.get(d.manager.countdownTimer)).getOutputPath();
        assertTrue(path, path.startsWith(d.app.getFilesDir() + "/audio/") && path.endsWith(".amr"));
    }

    // B22: a power cut takes the car off line.
    @Test
    public void powerCutTakesTheCarOffLine() {
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"PWRCUT\",\"msg\":\"電源中斷\"}}");
        Dispatch.until(() -> AppState.loginStatus == -6);
        Dispatch.untilToast("▼車機已關機，請於設定畫面重新開機");
    }

    // B23: messages are toasts with their sign; an offer in the background is a "getWork" notification.
    @Test
    public void feedbackIsToastAndNotification() throws Exception {
        d.manager.showDownMessage("x");
        Dispatch.untilToast("▼x");
        MainActivity.isActive = false; // the main screen is not in front
        d.send("{\"info\":{\"svcid\":\"dph\"},\"data\":{\"cmd\":\"B1\",\"bid_workid\":\"W250001\",\"bid_msg_B1\":\"北平西路3號\","
                + "\"key1\":\"3分鐘\",\"key2\":\"6分鐘\",\"key3\":\"9分鐘\",\"key4\":\"15分鐘\",\"bid_gpsx\":121517500,\"bid_gpsy\":25048000,\"timeout\":20}}");
        NotificationManager notifications = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Dispatch.until(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "getWork".equals(n.getChannelId())));
    }

    // B24: a diagnostic report goes up with the driver's state.
    @Test
    public void debugReportCarriesTheState() {
        EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "UI", null, false, true));
        Backend.Uplink report = d.uplink("DBG");
        assertEquals("UI", report.json.optString("sub_cmd"));
        assertEquals(0, report.json.optInt("sts_dph_state", -9));
    }
}
