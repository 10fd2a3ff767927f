package com.zalsalix.onedrv.onedrive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ConfigApplier;
import app.chat2.ChatServers;
import backend.Backend;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What Android and the device do for the app under Robolectric, and nothing of the app's own work:
 * the stand-ins (backend, MQTT and SFTP servers), the device's registration, permissions and GPS,
 * services created, started and bound as the app asks (Services, installed with
 * {@code @Config(shadows = AppHost.Services.class)}), activities launched as the app starts them,
 * and time passing on the main looper.
 */
public final class AppHost {
    private static ActivityController<? extends Activity> shown;
    /** The activities under the shown one, the last started on top. */
    private static final Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
    /** Where the device is; null while its GPS gives no fixes. */
    private static Location position;
    private static final Runnable gps = AppHost::gpsFix;
    /** The intent the shown activity was launched with (the activity may replace its own). */
    public static Intent launched;

    private AppHost() {
    }

    /**
     * The stand-in servers, and a device registered as the backend's first driver. Screen frames
     * come as the clock moves (a spinner's endless animation would otherwise keep an idle looper busy).
     */
    public static Backend standIns() {
        ShadowChoreographer.setPaused(true);
        resetBusPoster();
        Backend backend = Backend.start();
        backend.clear();
        ChatServers.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DPH_VARS", 0).edit().putString("UUID", "device-0001").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.RECORD_AUDIO);
        // Taipei Main Station, where the data file's driver stands.
        position(25.0478, 121.517);
        return backend;
    }

    /**
     * The main looper is reset between tests, which can drop the bus's pending delivery to the main
     * thread and leave its poster waiting on it for good: it starts again empty.
     */
    public static void resetBusPoster() {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
    }

    /** The device is at the position: its GPS is on and gives a fix of it every second from now. */
    public static void position(double latitude, double longitude) {
        position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setAccuracy(5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Handler main = new Handler(Looper.getMainLooper());
        main.removeCallbacks(gps);
        main.post(gps);
    }

    private static void gpsFix() {
        if (position == null) return;
        Location fix = new Location(position);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        new Handler(Looper.getMainLooper()).postDelayed(gps, 1000);
    }

    /** The registered device logged in, as StartPage does before the other screens. */
    public static void login() throws Exception {
        boolean[] done = {false};
        ConfigApplier.login(RuntimeEnvironment.getApplication(), "device-0001", new ConfigApplier.LoginCallback() {
            @Override public void onLoginOk() { done[0] = true; }
            @Override public void onUnknownStatus() { }
            @Override public void onStateChanged(String state) { }
            @Override public void onLoginBlocked(JSONObject reply) { }
            @Override public void onException() { }
        });
        runUntil(activity -> done[0], 10_000);
    }

    /**
     * An activity for the intent, in the orientation its manifest entry asks for (Robolectric
     * leaves the requested orientation unspecified).
     */
    public static <T extends Activity> ActivityController<T> build(Class<T> activity, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), activity), 0);
        ReflectionHelpers.setField(shadowOf(controller.get()), "requestedOrientation", info.screenOrientation);
        return controller;
    }

    /** Launches an activity, as the system does for an intent naming it. */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) throws Exception {
        ActivityController<T> controller = build(activity, intent).setup();
        shown = controller;
        launched = intent;
        return controller.get();
    }

    /**
     * Lets time pass (in steps of 50 ms, on the main looper and for the app's threads) and brings
     * up each activity the app starts (an earlier one again when it is reordered to the front or
     * the one over it finishes), until the test passes for the activity shown (null before any) or
     * the time is up.
     */
    @SuppressWarnings("unchecked")
    public static Activity runUntil(Predicate<Activity> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ComponentName component = next == null ? null : next.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                ActivityController<? extends Activity> previous = shown;
                launched = next;
                ActivityController<? extends Activity> front = (next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0 ? null
                        : back.stream().filter(c -> c.get().getClass().getName().equals(component.getClassName())).findFirst().orElse(null);
                if (front == null) shown = build((Class<? extends Activity>) Class.forName(component.getClassName()), next).setup();
                if (previous != null) {
                    previous.pause().stop();
                    if (previous.get().isFinishing()) previous.destroy();
                    else back.push(previous);
                }
                if (front != null && back.remove(front)) shown = front.newIntent(next).restart().resume();
            } else if (shown != null && shown.get().isFinishing() && !back.isEmpty()) {
                shown.pause().stop().destroy();
                shown = back.pop().restart().resume();
            }
            Activity current = shown == null ? null : shown.get();
            if (done.test(current)) return current;
            Thread.sleep(50);
        }
        throw new AssertionError("not reached within " + timeoutMs + " ms; showing " + (shown == null ? null : shown.get()));
    }

    /** The shown view showing the text under root (a button to click, a title to read), or null. */
    public static View find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing the text in the dialog shown last, or null. */
    public static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * The service manager: a service is created once, when first started or bound; a start runs
     * onStartCommand on the main looper, a bind hands over the binder of onBind, a stop destroys it.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {
        private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        private static int startId;

        /** The running instance of a service class, or null. */
        public static <T extends Service> T get(Class<T> service) {
            ServiceController<? extends Service> controller = running.get(service.getName());
            return controller == null ? null : service.cast(controller.get());
        }

        @SuppressWarnings("unchecked")
        private static ServiceController<? extends Service> service(Intent intent) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, controller);
            }
            return controller;
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName component = super.startService(intent);
            ServiceController<? extends Service> controller = service(intent);
            int id = ++startId;
            new Handler(Looper.getMainLooper()).post(() -> controller.get().onStartCommand(intent, 0, id));
            return component;
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent intent) {
            return startService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Service service = service(intent).get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service.onBind(intent));
            return super.bindService(intent, connection, flags);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) controller.destroy();
            return super.stopService(intent);
        }

        @Resetter
        public static void reset() {
            ShadowContextImpl.reset();
            // The services of a finished test stop: their threads and the one static socket of the
            // dispatch link would otherwise run on into the next test.
            for (ServiceController<? extends Service> controller : running.values()) controller.destroy();
            running.clear();
            shown = null;
            back.clear();
            launched = null;
            position = null;
        }
    }
}
