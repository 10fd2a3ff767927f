/*
 * Wraps Bluetooth LE scanning and GATT connection in a bound Android service, and clients reach
 * the instance through LocalBinder.getService. onCreate fetches the adapter that every other
 * method reads, so calls must come after creation. startScanWithTimeout starts a scan and posts a
 * ScanTimeoutTask on the handler, which stops that scan after 10 seconds. pendingStops maps each
 * ScanCallback to its task, so a repeated start only resets the timer and stopScan can cancel it.
 */
package app.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;

public abstract class BleScanService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private final Handler handler = new Handler();
    /**
     * Maps each active ScanCallback to the Runnable that will stop its scan; an entry exists only
     * between a successful start and the matching stopScan.
     */
    private final HashMap pendingStops = new HashMap(1);
    protected BluetoothAdapter bluetoothAdapter;


 
    /**
     * Static entry point that lets ScanTimeoutTask reach the private finishScan.
     */
    public static void stopScanAndNotify(BleScanService service, ScanCallback callback, ScanFinishListener listener) {
        service.finishScan(callback, listener);
    }

    
    /**
     * Stops the scan first and only then calls the listener, if one was given.
     */
    private void finishScan(ScanCallback callback, ScanFinishListener listener) {
        this.stopScan(callback);
        if (listener != null) {
            listener.onScanFinished();
        }
    }


    protected SharedPreferences getPrefs() {
        return getSharedPreferences("taxi_meter_ble_service", 0);
    }

    public boolean isBleSupported() {
        return this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    public boolean isBluetoothEnabled() {
        return this.bluetoothAdapter.isEnabled();
    }


    /**
     * Saves the device address under last_device before connecting; the final argument 2 selects
     * the LE transport.
     */
    public void connectDevice(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback l) {
        SharedPreferences prefs = this.getPrefs();
        String addr = device.getAddress();
        prefs.edit().putString("last_device", addr).apply();
        device.connectGatt(this, autoConnect, l, 2); // TRANSPORT_LE
    }


    public void startScan(ScanCallback callback) {
        this.startScanWithTimeout(callback, null);
    }

    public void startScanWithTimeout(ScanCallback callback, ScanFinishListener listener) {
        // A callback that is already scanning is not started again; its stop task is moved to 10
        // seconds from now, so repeated calls within the window extend the scan.
        if (this.pendingStops.containsKey(callback)) {
            Runnable task = (Runnable) this.pendingStops.get(callback);
            this.handler.removeCallbacks(task);
            this.handler.postDelayed(task, 10000L);
            return;
        }
        BluetoothLeScanner scanner = this.bluetoothAdapter.getBluetoothLeScanner();
        // The scanner is null while Bluetooth is off, so no scan or timeout is started.
        if (scanner == null) {
            return;
        }
        ScanTimeoutTask task = new ScanTimeoutTask(this, callback, listener);
        this.handler.postDelayed(task, 10000L);
        scanner.startScan(callback);
        // The task is recorded only after the scan has started, and stopScan removes it again.
        this.pendingStops.put(callback, task);
    }


    public void stopScan(ScanCallback callback) {
        BluetoothLeScanner scanner = this.bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(callback);
        }
        // Runs even when the scanner is null because Bluetooth is off, so the timeout is still
        // cancelled and the map entry dropped.
        Runnable task = (Runnable) this.pendingStops.get(callback);
        this.handler.removeCallbacks(task);
        this.pendingStops.remove(callback);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is taken once here; isBluetoothEnabled and the scan methods dereference it.
        BluetoothManager administrator = (BluetoothManager) this.getSystemService("bluetooth");
        this.bluetoothAdapter = administrator.getAdapter();
    }

    public class LocalBinder extends Binder {
        public BleScanService getService() {
            return BleScanService.this;
        }
    }

    public interface ScanFinishListener {
        void onScanFinished();
    }
}
