package task;

import app.api.HttpClients;
import app.config.AppState;
import app.model.ReserveServiceMap;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Counts the bookings still open to the driver (system GET_BOOK_UNCFM_COUNT): the unconfirmed
 * group (gpUncfm) of each reservation service, listed from the service's own URL, sets the
 * booking badge.
 */
public class BookCountTask {
    private final JSONObject message;

    public BookCountTask(DphTaskManager manager, JSONObject message) {
        this.message = message;
    }

    public void run() {
        ArrayList services = new ArrayList(AppState.groupList);
        new Thread(() -> {
            int count = 0;
            for (Object item : services) {
                if (!(item instanceof ReserveServiceMap) || ((ReserveServiceMap) item).getUrl().isEmpty()) continue;
                ReserveServiceMap service = (ReserveServiceMap) item;
                try {
                    JSONObject request = new JSONObject().put("mid", AppState.pageSix).put("svcId", service.getSvcId())
                            .put("stGroup", "gpUncfm").put("view", "list").put("list_cnt", 99);
                    try (Response response = HttpClients.getSharedClient().newCall(
                            HttpClients.createJsonPostRequest(service.getUrl(), HttpClients.toJsonBody(request))).execute()) {
                        JSONArray list = new JSONObject(response.body().string()).optJSONArray("list");
                        if (list != null) count += list.length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppState.getBookingCounter().postValue(count);
        }).start();
    }
}
