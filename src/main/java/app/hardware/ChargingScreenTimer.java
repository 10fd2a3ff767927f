/*
 * Runs a callback after five minutes while the device is on battery power and keeps it from firing
 * while the device is plugged in. A battery broadcast receiver posts each power change onto the
 * handler. onPowerChanged stores it and, while registered, calls schedule, which cancels any
 * queued timeout and queues a new one only on battery.
 */
package app.hardware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class ChargingScreenTimer {
    private static final long SEC_TO_MS = 1000L;
    /**
     * 5 * 60 * 1000 gives 300000 milliseconds.
     */
    private static final long TIMER_DELAY = 5 * 60 * SEC_TO_MS;

    private final class PowerReceiver extends BroadcastReceiver {
        private void dispatchPowerState(boolean onBattery) {
            ChargingScreenTimer.this.onPowerChanged(onBattery);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                // A plugged extra of zero, or -1 when the extra is missing, counts as battery
                // power.
                boolean onBattery = intent.getIntExtra("plugged", -1) <= 0;
                ChargingScreenTimer.this.handler.post(() -> {
                    this.dispatchPowerState(onBattery);
                });
            }
        }
    }

    private final Context context;
    private final BroadcastReceiver receiver;
    private Handler handler;
    private Runnable onTimeout;
    private boolean onBattery;
    private boolean registered = false;

    public ChargingScreenTimer(Context context, Runnable onTimeout) {
        this.context = context;
        this.onTimeout = onTimeout;
        this.receiver = new PowerReceiver();
        // The Handler binds to the looper of the constructing thread, so the timeout and power
        // updates run there.
        this.handler = new Handler();
    }

    private void cancelPending() {
        // Removes only the queued timeout. Power updates the receiver has posted but that have not
        // run yet stay queued.
        this.handler.removeCallbacks(this.onTimeout);
    }

    private void onPowerChanged(boolean onBattery) {
        this.onBattery = onBattery;
        if (this.registered) {
            this.schedule();
        }
    }

    private void register() {
        if (!this.registered) {
            this.context.registerReceiver(this.receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            this.registered = true;
        }
    }

    private void unregister() {
        if (this.registered) {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }

    public void schedule() {
        this.cancelPending();
        if (this.onBattery) {
            this.handler.postDelayed(this.onTimeout, TIMER_DELAY);
        }
    }

    public void stop() {
        this.cancelPending();
        this.unregister();
    }

    public void start() {
        this.register();
        // The receiver is registered for the sticky battery broadcast, so the current power state
        // arrives soon after. Until then onBattery keeps its last value, false on first start, and
        // this call queues nothing.
        this.schedule();
    }
}
