package task;

import android.os.Handler;
import android.os.Looper;

import app.voucher.ReassignQueryApi;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * Restores a booking the driver asked to reassign (system Restore_Book_Reassign): the server's
 * reassign state (ReassignQueryApi) goes to the main screen, which reopens that booking's popup.
 * Nothing to restore, or a failed query, shows nothing.
 */
public class RestoreTask {
    private final DphTaskManager.UiListener listener;

    public RestoreTask(DphTaskManager manager, JSONObject message, DphTaskManager.UiListener listener) {
        this.listener = listener;
    }

    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ReassignQueryApi.ReassignQueryResult result = new ReassignQueryApi().query();
                main.post(() -> listener.onBidResult(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
