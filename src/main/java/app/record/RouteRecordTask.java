package app.record;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the recorded way to the pick-up (RouteRecord) of its work to the dispatch API host.
 */
public class RouteRecordTask extends BaseApiTask {
    private static final String URL = "https://api.dispatch.example/ccapp/cgi/get.do/widRouteRecordUp";
    private final RouteRecord record;

    public RouteRecordTask(Context context, RouteRecord record) {
        super(context);
        this.record = record;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONArray points = new JSONArray();
            for (RecordPoint point : record.getPoints()) {
                points.put(new JSONArray().put(point.position.latitude).put(point.position.longitude).put(point.time));
            }
            JSONObject body = new JSONObject();
            body.put("mid", AppState.pageSix);
            body.put("work_id", record.getWorkId());
            body.put("points", points);
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(URL, HttpClients.toJsonBody(body))).execute()) {
                getResponseBodyJson(response);
            }
        } catch (Exception e) {
            parserException(e);
        }
    }
}
