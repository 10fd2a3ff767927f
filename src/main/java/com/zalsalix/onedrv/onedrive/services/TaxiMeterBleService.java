package com.zalsalix.onedrv.onedrive.services;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.ble.BleScanService;
import app.device.BleDeviceInfo;

import java.util.ArrayList;

/**
 * The BLE taxi meter. Started at start-up, it scans (10 s) for meters, reports each one found and
 * connects to the one used last; the screens bound to it hear the meter's mode (-1 none, -2
 * connection failed, 0 disconnected, 1 connected) and connection errors.
 */
public class TaxiMeterBleService extends BleScanService {
    private final ArrayList<BleCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private int meterMode = -1;

    /**
     * What the screens hear; each implements the calls it needs.
     */
    public interface BleCallback {
        default void onDeviceFound(BleDeviceInfo info) {
        }

        default void onDevice(BleDeviceInfo info) {
        }

        default void onMeterInfo(BleDeviceInfo meterInfo) {
        }

        default void onProgress(int progress, int total) {
        }

        default void onMeterStateChanged(int mode, int status) {
        }

        default void onConnectError(int errorCode, int msgId) {
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice found = result.getDevice();
            BleDeviceInfo info = new BleDeviceInfo(found.getName(), found.getAddress());
            for (BleCallback callback : new ArrayList<>(callbacks)) {
                callback.onDeviceFound(info);
                callback.onDevice(info);
                callback.onMeterInfo(info);
            }
            if (found.getAddress().equals(getPrefs().getString("last_device", null))) {
                stopScan(this);
                device = found;
                connectDevice(found, false, gattCallback);
            }
        }
    };

    /**
     * Called on a binder thread; the callbacks are told on the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mainHandler.post(() -> onConnection(status, newState));
        }
    };

    private void onConnection(int status, int newState) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            meterMode = -2;
            for (BleCallback callback : new ArrayList<>(callbacks)) callback.onConnectError(status, -2);
        } else {
            meterMode = newState == BluetoothProfile.STATE_CONNECTED ? 1 : 0;
        }
        for (BleCallback callback : new ArrayList<>(callbacks)) callback.onMeterStateChanged(meterMode, status);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isBleSupported() && bluetoothAdapter != null && isBluetoothEnabled()) {
            startScan(scanCallback);
        }
        return START_STICKY;
    }

    public void addCallback(BleCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(BleCallback callback) {
        callbacks.remove(callback);
    }

    public void setBleCallback(BleCallback callback) {
        addCallback(callback);
    }

    public void registerCallback(BleCallback callback) {
        addCallback(callback);
    }

    /**
     * The meter connected or being connected, else null.
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    public int getMeterMode() {
        return meterMode;
    }
}
