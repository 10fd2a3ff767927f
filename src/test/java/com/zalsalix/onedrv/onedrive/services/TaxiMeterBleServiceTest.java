package com.zalsalix.onedrv.onedrive.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.AppHost;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A18: the BLE taxi meter started at start-up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class TaxiMeterBleServiceTest {
    private MainApplication app;
    private BluetoothAdapter adapter;
    private ActivityController<MainActivity> screen;

    @Before
    public void bluetoothOn() {
        AppState.reset();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
    }

    @After
    public void stop() {
        if (screen != null) screen.pause().stop().destroy();
        app.stopAllServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedMeterScanStopsAfterTenSeconds() {
        app.startTaxiMeterBle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    /** A scan started while Bluetooth is off starts nothing, and the same scan starts once Bluetooth is on. */
    @Test
    public void scanWhileBluetoothIsOffStartsNothing() {
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        adapter.disable();
        app.startTaxiMeterBle();
        shadowOf(Looper.getMainLooper()).idle();
        TaxiMeterBleService meter = AppHost.Services.get(TaxiMeterBleService.class);
        ScanCallback scan = new ScanCallback() { };
        meter.startScan(scan);

        adapter.enable();
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        meter.startScan(scan);
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void failedConnectionToTheLastMeterIsShownOnTheMainScreen() throws Exception {
        AppHost.standIns();
        AppHost.login();
        app.setupNotifications();
        app.startDphTaskManager();
        app.bindDphTaskManager(() -> { });
        app.getSharedPreferences("taxi_meter_ble_service", 0).edit().putString("last_device", "00:11:22:33:44:55").commit();
        screen = AppHost.build(MainActivity.class, new Intent()).setup();
        app.startTaxiMeterBle();
        // Frames are paused (AppHost.standIns): the clock moves so that the screen's traversal lets the start through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName("METER-01");
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(meter, null, -50, 0));
        shadowOf(meter).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertNotNull(AppHost.inDialog("確定「METER-01」已開啟且位於通訊範圍內"));
    }
}
