package app.api;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts memberId and fareId to the route endpoint on a background thread, then parses the reply
 * and calls back on the main thread, as AsyncTask runs onPostExecute there.
 */
public class RouteFetchTask extends AsyncTask {

    /**
     * points is one flat list of LatLng from every shape segment; maneuvers holds one list of
     * Waypoint per maneuver array. fareId stays null unless the response status is OK.
     */
    public class RouteResult {
        ArrayList points = new ArrayList();
        ArrayList maneuvers = new ArrayList();
        String fareId;
        public ArrayList getManeuvers() {
            return maneuvers;
        }
        public ArrayList getPoints() {
            return points;
        }
    }

    private final String routeUrl = "https://oneapi.fleet.example/oneWeb/cgi/get.do/estFareNavInfoGet";
    String memberId;
    String fareId;
    String requestLog;
    CallbackTask.Listener callback;

    public RouteFetchTask(String memberId, String fareId, CallbackTask.Listener callback) {
        super();
        this.memberId= memberId;
        this.fareId = fareId;
        this.callback = callback;
    }


    private JSONObject buildRequestJson() throws JSONException {
        JSONObject post_data = new JSONObject();
        post_data.put("mid", this.memberId);
        post_data.put("fareid", this.fareId);
        return post_data;
    }

    private ArrayList parseManeuvers(JSONArray res) {
        ArrayList maneuvers = new ArrayList<>();
        for (int i = 0; i < res.length(); i++) {
            try {
                JSONArray maneuver = res.getJSONArray(i);
                ArrayList points = new ArrayList<>();
                for (int m_i = 0; m_i < maneuver.length(); m_i++) {
                    try {
                        // A point is kept unless its ic_flag is "out"; the last point of a
                        // maneuver is kept even when it is flagged "out".
                        if (!maneuver.getJSONObject(m_i).has("ic_flag") || !maneuver.getJSONObject(m_i).getString("ic_flag").equals("out") || m_i == maneuver.length() - 1) {
                            double mlat = maneuver.getJSONObject(m_i).getJSONObject("position").getDouble("latitude");
                            double mlon = maneuver.getJSONObject(m_i).getJSONObject("position").getDouble("longitude");
                            LatLng point = new LatLng(mlat, mlon);
                            // icInMod is false for points flagged "in" and for the last point, so
                            // exactly those get true as the Waypoint flag.
                            boolean icInMod = !maneuver.getJSONObject(m_i).optString("ic_flag", "").equals("in") && m_i != maneuver.length() - 1;

                            points.add(new Waypoint(point, !icInMod));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                maneuvers.add(points);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return maneuvers;
    }

    private ArrayList parseShape(JSONArray shapes) {
        ArrayList points = new ArrayList();
        for (int s_i = 0; s_i < shapes.length(); s_i++) {
            try {
                // Each shape string is "lat,lon", e.g. "25.04,121.56" gives LatLng(25.04, 121.56).
                String[] point = shapes.getString(s_i).split(",");
                double lat = Double.valueOf(point[0]);
                double lon = Double.valueOf(point[1]);
                LatLng ll = new LatLng(lat, lon);
                points.add(ll);
            } catch (JSONException ex) {

            }
        }
        return points;
    }

    /**
     * Returns the raw body, or "" when building the JSON or the call fails; param is not used.
     */
    protected String requestRoute(String... param) {

        OkHttpClient client = (new OkHttpClient()).newBuilder().connectTimeout(5000, TimeUnit.MILLISECONDS).build();
        String result = "";
        try {
            RequestBody body = RequestBody.create(MediaType.get("application/json"), buildRequestJson().toString());
            Request request = (new Request.Builder())
                    .url(routeUrl)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build();
            Response response = client.newCall(request).execute();
            // Set only after the call returns, so the log shows null for requestLog when the call
            // throws.
            requestLog = routeUrl + "\n" + "body:" + body.toString();
            result = response.body().string();
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected void handleResponse(String s) {
        Log.d("MoreTripRouteAPI", "request:" + requestLog);
        Log.d("MoreTripRouteAPI", "response:" + s);

        ArrayList points = new ArrayList();
        super.onPostExecute(s);
        try {
            RouteResult response = new RouteResult();
            // An empty result fails to parse here, so the callback is not called at all.
            JSONObject response_json = new JSONObject(s);
            if (response_json.getString("status").equals("OK")) {
                JSONArray maneuvers = response_json.getJSONArray("maneuver");

                //Retrieve shape
                JSONArray res = response_json.getJSONArray("shape");
                // Each shape entry is an array of segments; their points are joined in response
                // order into one list.
                for (int i = 0; i < res.length(); i++) {
                    JSONArray shape = res.getJSONArray(i);
                    response.points.addAll(parseShape(shape));
                }

                //Retrieve maneuver
                ArrayList points_maneuver = parseManeuvers(maneuvers);
                response.maneuvers.addAll(points_maneuver);
                response.fareId = this.fareId;
            }
            // Called with an empty RouteResult when status is anything but "OK".
            callback.onSuccess(response);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestRoute((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((String) o);
    }
}
