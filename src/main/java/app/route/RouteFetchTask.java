/*
 * Requests a route from a remote service on a background thread and turns the reply into a
 * RouteResult for the caller's TaskCallback. doInBackground runs fetchRoute, which posts a JSON
 * body built from the work id, bid type, GPS and position fields and returns the raw reply text.
 * onPostExecute passes that text to handleResult. handleResult either reports a recorded fetch
 * error or parses the first route into points, bounds, whole-number distance and duration and a
 * summary line, stores them in inherited fields and then calls onSuccess. Setters take effect only
 * if called before execution, since the body is built when fetchRoute starts.
 */
package app.route;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteFetchTask extends BaseTask {
    static final String TAG = "e";
    private JSONObject requestJson = new JSONObject();
    private String requestText = "";
    private String routeApi = "";
    private String workId = "";
    /**
     * bidType starts as "" from either constructor. setBidType stores its argument unchanged, and
     * a null value makes put drop the "bid_type" key from the request.
     */
    private String bidType;
    /**
     * This field is set only when fetchRoute catches an exception. When it is non-null,
     * handleResult reports it and skips parsing.
     */
    private String fetchError;

    /**
     * This constructor leaves routeApi empty, so its requests carry no "route_api" key.
     */
    public RouteFetchTask(Context context, TaskCallback taskCallback) {
        super(context, taskCallback);
        this.bidType = "";
    }

    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("work_id", this.workId);
            json.put("bid_type", this.bidType);
            json.put("gpsx", this.gpsX);
            json.put("gpsy", this.gpsY);
            json.put("long", this.longitude);
            json.put("lati", this.latitude);
            json.put("mid", AppState.pageSix);
            // "route_api" is sent as the literal "source" whenever routeApi is non-empty, and the
            // routeApi text itself is never sent. If any put throws, the stack trace is printed
            // and the returned object holds only the keys added before it.
            if (this.routeApi.length() != 0) {
                json.put("route_api", "source");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only routes[0] is used. When "routes" is an empty array, or the request failed, onFail is
     * called. Any JSONException, including a missing "routes", "geometry", "distance" or
     * "duration", is logged with the request and response and then reported through onFail.
     */
    protected void handleResult(String result) {
        // The base class's post-execute step runs first, before either callback fires.
        super.onPostExecute(result);
        if (this.fetchError != null) {
            this.callback.onFail(this.fetchError);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // optString yields "" when "way" is absent, so only "routes" and the route's own
            // fields are required.
            String way = json.optString("way");
            JSONArray routes = json.getJSONArray("routes");
            if (routes.length() > 0) {
                JSONObject route = routes.getJSONObject(0);
                JSONArray coordinates = route.getJSONObject("geometry").getJSONArray("coordinates");
                parseCoordinates(coordinates);
                // Bounds are computed from routePoints, which parseCoordinates has just cleared
                // and refilled from this reply.
                computeBounds(this.routePoints);
                double distanceMeters = route.getDouble("distance");
                double durationSeconds = route.getDouble("duration");
                // The casts truncate: 1499.7 seconds becomes 1499 and 12345.9 meters becomes
                // 12345, while the summary below uses the unrounded doubles.
                this.duration = (int) durationSeconds;
                this.distance = (int) distanceMeters;
                this.summary = String.format(Locale.TRADITIONAL_CHINESE, "距離：%.1f 公里 \u3000約%.0f 分鐘", Float.valueOf(((float) distanceMeters) / 1000.0f), Float.valueOf(((float) durationSeconds) / 60.0f));
                this.routeResult = new RouteResult(this.routePoints, this.duration, this.distance, way);
                // optDouble gives NaN when "exec_sec" is absent or cannot be read as a number.
                this.routeResult.setExecSec(json.optDouble("exec_sec"));
                this.routeResult.setSummary(this.summary);
                this.callback.onSuccess(this.routeResult);
            } else {
                this.callback.onFail("No route found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashLog.logMessage("OSM API");
            CrashLog.logMessage("Request:" + this.requestText);
            CrashLog.logMessage("Response:" + result);
            CrashLog.logException(e);
            this.callback.onFail(e.getMessage());
        }
    }

    /**
     * Seeds all four extremes from the first point and then widens them; an else-if is enough
     * because a value above the current max cannot also be below the current min. With no points,
     * both corners stay at (0,0). The loop runs to points.size() but reads this.routePoints, which
     * is the list passed in.
     */
    private void computeBounds(ArrayList<LatLng> points) {
        double minLng = 0.0d;
        double minLat = 0.0d;
        double maxLat = 0.0d;
        double maxLng = 0.0d;
        for (int i = 0; i < points.size(); i++) {
            double lat = this.routePoints.get(i).latitude;
            double lng = this.routePoints.get(i).longitude;
            if (i == 0) {
                maxLat = lat;
                minLat = lat;
                maxLng = lng;
                minLng = lng;
            } else {
                if (lat > maxLat) {
                    maxLat = lat;
                } else if (lat < minLat) {
                    minLat = lat;
                }
                if (lng > maxLng) {
                    maxLng = lng;
                } else if (lng < minLng) {
                    minLng = lng;
                }
            }
        }
        // The north-east corner pairs the largest latitude with the largest longitude, and the
        // south-west corner pairs the smallest of each.
        this.northEast = new LatLng(maxLat, maxLng);
        this.southWest = new LatLng(minLat, minLng);
    }

    // Coordinates come as [longitude, latitude] pairs.
    private void parseCoordinates(JSONArray coordinates) throws JSONException {
        // routePoints is cleared first so a later call does not append to an earlier route. LatLng
        // takes latitude first, so each pair is swapped, and a malformed element throws with the
        // earlier points already added.
        this.routePoints.clear();
        for (int i = 0; i < coordinates.length(); i++) {
            JSONArray point = coordinates.getJSONArray(i);
            double lng = point.getDouble(0);
            double lat = point.getDouble(1);
            this.routePoints.add(new LatLng(lat, lng));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is cast to Void[] and passed to fetchRoute, which does not read it.
        return fetchRoute((Void[]) params);
    }

    /**
     * Returns the response body. On any exception it returns the exception's message instead and
     * records the error, which handleResult reports through onFail without parsing.
     */
    protected String fetchRoute(Void... voids) {
        // requestJson is rebuilt on every run from the current field values, so setters called
        // before execution are reflected in the body.
        this.requestJson = buildRequestJson();
        OkHttpClient buildClient = HttpClients.createClientWithTimeout(4000L);
        Request postRequest = HttpClients.createJsonPostRequest("https://route-api.example/bzyApi/cgi/get.do/midRouteGet",
                RequestBody.create(MediaType.get("application/json"), this.requestJson.toString()));
        try {
            long startTime = System.currentTimeMillis();
            // execute blocks this background thread until a reply or a failure arrives. An HTTP
            // error status does not throw, so its body is returned and parsed like a normal reply.
            Response execute = buildClient.newCall(postRequest).execute();
            long endTime = System.currentTimeMillis();
            String tag = TAG;
            // The measured time covers the call up to the response headers; reading the body below
            // is not included.
            Log.d(tag, "Api execute time: " + (endTime - startTime) + "ms");

            String responseBody = execute.body().string();
            Log.d(tag, "Response: " + responseBody);
            return responseBody;
        } catch (Exception e) {
            e.printStackTrace();
            // e.toString() includes the exception class name, so onFail receives a string such as
            // "java.net.SocketTimeoutException: timeout" rather than the bare message returned
            // below.
            this.fetchError = e.toString();
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is cast to String. When fetchError is set, the result may be a null message,
        // but handleResult returns before parsing it.
        handleResult((String) result);
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public void setWorkId(String workId) {
        // A null id is stored as "", so "work_id" is always present in the request body.
        if (workId == null) {
            workId = "";
        }
        this.workId = workId;
    }

    /**
     * This constructor works like the two-argument one but also stores routeApi, and a non-empty
     * value adds "route_api":"source" to each request.
     */
    public RouteFetchTask(Context context, TaskCallback taskCallback, String routeApi) {
        super(context, taskCallback);
        this.bidType = "";
        this.routeApi = routeApi;
    }
}
