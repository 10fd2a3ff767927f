package com.zalsalix.onedrv.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.config.AppState;
import app.message.MessageTab;
import app.survey.SurveyFragment;
import app.wallet.WalletFragment;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.DayNotifyTask;

import events.EventMessage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A5-A12: the main screen, as the task manager and the driver use it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class MainActivityTest {
    private MainApplication app;

    @Before
    public void taskManagerBound() throws Exception {
        AppHost.standIns();
        AppHost.login();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setupNotifications();
        app.startDphTaskManager();
        app.bindDphTaskManager(() -> { });
        idle(0);
    }

    /**
     * The device in day mode between tests: MainActivity recreates itself when the mode differs from
     * its setting (set after a test, the recreations it asks for are dropped with the test's looper).
     */
    @BeforeClass
    public static void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @After
    public void backToDayMode() {
        dayMode();
    }

    private static ActivityController<MainActivity> open(Intent intent) throws Exception {
        return AppHost.build(MainActivity.class, intent).setup();
    }

    /** Lets the time pass on the main looper, and a screen frame (AppHost.standIns pauses frames). */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 20));
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    @Test
    public void tabsShowTheirPagesAndTheBookingCountShowsOnTheHomeBadge() throws Exception {
        MainActivity main = open(new Intent()).get();
        main.findViewById(R.id.tab_message).performClick();
        idle(0);
        assertTrue(shown(main) instanceof MessageTab);

        AppState.getBookingCounter().setValue(150);
        assertNotNull(AppHost.find(main.findViewById(R.id.tab_history), "99"));
    }

    @Test
    public void taskManagerCallsWhilePausedAreAppliedOnResume() throws Exception {
        ActivityController<MainActivity> controller = open(new Intent());
        controller.pause();
        controller.get().showFragment(new SurveyFragment());
        idle(0);
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SurveyFragment));

        controller.resume();
        idle(0);
        assertTrue(shown(controller.get()) instanceof SurveyFragment);
    }

    @Test
    public void dailyMessageShowsOnResumeAndOpensTheWallet() throws Exception {
        MainActivity.dailyMessageShown = false; // as in a new process (a launch page sets it)
        boolean[] done = {false};
        new DayNotifyTask(app, () -> done[0] = true).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
        AppHost.runUntil(activity -> done[0], 10_000);

        MainActivity main = open(new Intent()).get();
        idle(600);
        assertNotNull(AppHost.inDialog("今天下午信義區有大型活動，請留意交通管制。"));
        AppHost.inDialog("前往錢包").performClick();
        idle(0);
        assertTrue(shown(main) instanceof WalletFragment);
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsTheApk() throws Exception {
        MainActivity main = open(new Intent()).get();
        AppState.gpsProvider = "https://files.dispatch.example/app/onedrive-1.10.94.apk";
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        main.onConfirm("2", "請更新至最新版本");
        assertNotNull(AppHost.inDialog("強制更新"));

        AppHost.inDialog("點擊下載").performClick();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            idle(50);
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) install = next;
        }
        assertNotNull(install);
        assertTrue(new File(app.getFilesDir(), "onedrive-1.10.94.apk").length() > 0);
    }

    @Test
    public void launchPageIsOpenedTwoSecondsAfterStart() throws Exception {
        JumpCatcher jumps = new JumpCatcher();
        EventBus.getDefault().register(jumps);
        open(new Intent().putExtra("page", "LWID_NOTIFY").putExtra("param", "{\"wid\":\"W1\"}"));
        idle(1900);
        assertTrue(jumps.pages.isEmpty());

        idle(200);
        EventBus.getDefault().unregister(jumps);
        assertEquals("[LWID_NOTIFY]", jumps.pages.toString());
    }

    @Test
    public void screenSettingsComeFromThePreferences() throws Exception {
        app.getSharedPreferences("DPH_VARS", 0).edit().putInt("brightness", 204).commit();
        MainActivity main = open(new Intent()).get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        boolean exemptionAsked = false;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            exemptionAsked |= Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(started.getAction());
        }
        assertTrue(exemptionAsked);
    }

    public static class JumpCatcher {
        final List<String> pages = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            JSONObject data = message.payload.optJSONObject("data");
            if (data != null && "JUMP_TAB".equals(data.optString("cmd"))) pages.add(data.optString("page"));
        }
    }
}
