/*
 * Runnable that BleScanService posts for 10 seconds; when it runs, it stops its callback's scan
 * through stopScanAndNotify, which also cancels and removes the pending entry.
 */
package app.ble;

import android.bluetooth.le.ScanCallback;

public final class ScanTimeoutTask implements Runnable {
    public final BleScanService actualService;
    public final ScanCallback scanCallback;

    public ScanTimeoutTask(BleScanService service, ScanCallback callback, BleScanService.ScanFinishListener listener) {
        this.actualService = service;
        this.scanCallback = callback;
    }

    @Override
    public final void run() {
        BleScanService.stopScanAndNotify(this.actualService, this.scanCallback, null);
    }
}
