package com.zalsalix.onedrv.onedrive.services;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.ConfigApplier;
import app.config.AppState;
import backend.Backend;

import com.zalsalix.onedrv.onedrive.AppHost;
import com.zalsalix.onedrv.onedrive.MainApplication;

import events.EventMessage;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The dispatch service as the app runs it (tests use it with @Config(shadows = AppHost.Services)):
 * the device logs in with its UUID (ConfigApplier, as StartPage does), MainApplication starts the
 * task manager and the socket service and takes the GPS fixes, and the link to the backend stand-in
 * goes through its handshake until the driver is in the queue (loginStatus 0).
 */
final class Dispatch {
    final Backend backend;
    final MainApplication app;
    final DphTaskManager manager;

    private Dispatch(Backend backend, MainApplication app) {
        this.backend = backend;
        this.app = app;
        this.manager = AppHost.Services.get(DphTaskManager.class);
    }

    /** A change of the stand-in's data before the app links up (e.g. the server's app version). */
    interface Data {
        void change(JSONObject data) throws Exception;
    }

    static Dispatch start() {
        return start(data -> { });
    }

    static Dispatch start(Data change) {
        AppHost.resetBusPoster();
        Backend backend = Backend.start();
        backend.clear();
        try {
            change.change(backend.data());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AppState.reset();
        AppState.loginStatus = -5;
        // no popup of an earlier test in this JVM is still being offered
        DphTaskManager.popupState = 0;
        // The device plays every sound the app names (beeps and voices in res/raw).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        boolean[] loggedIn = {false};
        ConfigApplier.login(app, "device-0001", new ConfigApplier.LoginCallback() {
            public void onUnknownStatus() {
            }

            public void onStateChanged(String state) {
            }

            public void onLoginOk() {
                loggedIn[0] = true;
            }

            public void onLoginBlocked(JSONObject reply) {
            }

            public void onException() {
            }
        });
        until(() -> loggedIn[0]);
        app.setupNotifications();
        app.startDphTaskManager();
        app.startSocketService();
        app.startLocationUpdates();
        idle();
        Dispatch dispatch = new Dispatch(backend, app);
        until(() -> AppState.loginStatus == 0, 20000, () -> "handshake: " + backend.uplinks());
        return dispatch;
    }

    void stop() {
        app.stopAllServices();
        idle();
    }

    /** A server command sent by the stand-in over the link, e.g. {"info":{"svcid":"dph"},"data":{"cmd":"STS"}}. */
    void send(String json) {
        backend.send(json);
    }

    /** A message posted as the socket layer posts it. */
    static void post(String json) throws Exception {
        EventBus.getDefault().post(new EventMessage(new JSONObject(json)));
    }

    /** The first uplink starting with prefix, waited for while the main looper runs. */
    Backend.Uplink uplink(String prefix) {
        until(() -> backend.uplinks().stream().anyMatch(u -> u.text.startsWith(prefix)));
        return backend.awaitUplink(prefix, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's threads and the main looper run until the condition holds (30 s unless told). */
    static void until(BooleanSupplier condition) {
        until(condition, 30000, () -> "condition not reached");
    }

    static void until(BooleanSupplier condition, long ms, Supplier<String> failure) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(failure.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void untilToast(String text) {
        until(() -> ShadowToast.showedToast(text));
    }
}
