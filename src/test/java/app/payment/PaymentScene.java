package app.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ConfigApplier;
import app.config.AppState;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.services.SocketService;
import com.zalsalix.onedrv.onedrive.services.TaxiMeterBleService;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The running program the payment tests act on (test helper, not a test): the backend stand-in
 * reloaded from its data file, the driver of the data file's device logged in, the dispatch
 * service and the meter service bound, and MainActivity shown.
 */
public final class PaymentScene {
    public final Backend backend;
    public final MainActivity activity;
    public final DphTaskManager taskManager;
    /** Ends the scene of the test before (activity and services stay registered on the EventBus otherwise). */
    private static Runnable stopPrevious = () -> { };

    private PaymentScene(Backend backend, MainActivity activity, DphTaskManager taskManager) {
        this.backend = backend;
        this.activity = activity;
        this.taskManager = taskManager;
    }

    public static PaymentScene start() {
        Runnable previous = stopPrevious;
        stopPrevious = () -> { };
        previous.run();
        Backend backend = Backend.start();
        backend.clear();
        // The dispatch state of a freshly started app (the previous test's trip state would change the handshake).
        AppState.reset();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        boolean[] loggedIn = {false};
        ConfigApplier.login(app, "device-0001", new ConfigApplier.LoginCallback() {
            @Override public void onUnknownStatus() { }
            @Override public void onStateChanged(String state) { }
            @Override public void onLoginOk() { loggedIn[0] = true; }
            @Override public void onLoginBlocked(org.json.JSONObject reply) { }
            @Override public void onException() { }
        });
        until(() -> loggedIn[0]);
        ServiceController<TaxiMeterBleService> meterService = Robolectric.buildService(TaxiMeterBleService.class).create();
        TaxiMeterBleService meter = meterService.get();
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, TaxiMeterBleService.class), new ComponentName(app, TaxiMeterBleService.class), meter.onBind(new Intent(app, TaxiMeterBleService.class)));
        ServiceController<DphTaskManager> taskService = Robolectric.buildService(DphTaskManager.class).create();
        DphTaskManager taskManager = taskService.get();
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, DphTaskManager.class), new ComponentName(app, DphTaskManager.class), taskManager.onBind(new Intent(app, DphTaskManager.class)));
        app.bindDphTaskManager(() -> { });
        until(() -> app.getDphTaskManager() != null);
        // The dispatch link, as MainApplication starts it: the handshake runs until the queue entry (BA1).
        ServiceController<SocketService> socket = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        until(() -> AppState.loginStatus == 0);
        // Frames come only as time is moved: an endless animation on the screen would keep idle() running.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        stopPrevious = () -> {
            // The looper was reset between the tests, so the old activity is not destroyed: its
            // services are, and a new default EventBus leaves it and its fragments unsubscribed.
            socket.destroy();
            taskService.destroy();
            meterService.destroy();
            try {
                // The old link is closed first: what it still read would reach the new scene's bus.
                java.lang.reflect.Field stopping = SocketService.class.getDeclaredField("stopping");
                stopping.setAccessible(true);
                if (stopping.get(null) != null) ((Thread) stopping.get(null)).join(5000);
                java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        };
        return new PaymentScene(backend, shown.get(), taskManager);
    }

    /** Runs the main looper until the condition holds (background requests finish on their own threads). */
    public static void until(BooleanSupplier condition) {
        // Counted in real sleeps: Robolectric's clock only moves when a test moves it.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (tries == 3000) throw new AssertionError("condition not met within 60 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the dialog shown last, one a line. */
    public static String dialogText() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** Taps the view of the latest dialog that shows the text. */
    public static void tapDialog(String label) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no \"" + label + "\" in " + dialogText());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    public static View withText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The last added fragment of the class in the activity, or null. */
    public <T extends Fragment> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }
}
