/*
 * Switches the screen controller into and out of a low-light mode from ambient light sensor
 * readings, when the settings allow it. Readings arrive through onSensorChanged. Each state change
 * is posted to a handler created on the constructing thread, so setLowLight runs on that thread.
 * start and stop register and unregister the listener.
 */
package app.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import app.preview.ScreenController;
import app.preview.SettingsStore;

public final class ProximityController implements SensorEventListener {
    private static final float PROX_ON_LUX_THRESHOLD = 45.0F;
    /**
     * Readings between the two thresholds post nothing, so for example 100 lux keeps the current
     * state; only 45 or less turns low light on and only 450 or more turns it off.
     */
    private static final float PROX_OFF_LUX_THRESHOLD = 450.0F;

    private Context context;
    private Sensor sensor;
    private ScreenController screen;
    private SettingsStore settings;
    private Handler handler;

    public ProximityController(Context context, ScreenController screen, SettingsStore settings) {
        this.context = context;
        this.screen = screen;
        this.settings = settings;
        this.handler = new Handler();
    }

    private void applyState(boolean state) {
        screen.setLowLight(state);
    }

    private void postState(boolean state) {
        this.handler.post(() -> this.applyState(state));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        if (this.screen != null) {
            if (lux <= PROX_ON_LUX_THRESHOLD) {
                postState(true);
            } else if (lux >= PROX_OFF_LUX_THRESHOLD) {
                postState(false);
            }
        }
    }

    public void start() {
        if (settings.isLightSensorEnabled()) {
            SensorManager sensorManager = (SensorManager) this.context.getSystemService("sensor");
            // sensor type 5 is the ambient light sensor
            this.sensor = sensorManager.getDefaultSensor(5);
            if (this.sensor != null) {
                sensorManager.registerListener(this, this.sensor, 3);
            }
        }
    }

    public void stop() {
        if (this.sensor != null) {
            ((SensorManager) this.context.getSystemService("sensor")).unregisterListener(this);
            // Clearing the sensor makes a second stop a no-op and lets a later start register
            // again.
            this.sensor = null;
        }
    }
}
