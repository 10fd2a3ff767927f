package trip;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of a trip's route (points[] of the fixed-fare and point replies): the pickup, the
 * mid-stops and the drop-off, in seq order. Coordinates stay text, as the server sends them;
 * state is the last point command ("lock" arrived, "start" left).
 */
public class RoutePoint {
    public String seq;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String navQuery;
    public String state;
    public String arrivalTime;
    public String departureTime;
    public boolean visible;

    public RoutePoint(JSONObject json) {
        seq = json.optString("seq");
        address = json.optString("addr");
        name = json.optString("name", address);
        latitude = json.optString("lat");
        longitude = json.optString("lng");
        navQuery = json.optString("nav");
        state = json.optString("state", "0");
        arrivalTime = json.optString("arrive_time");
        departureTime = json.optString("start_time");
        visible = !json.optString("hide").equals("1");
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    /** Points with a navigation text are navigated by that text, the others by coordinates. */
    public boolean usesTextNavigation() {
        return navQuery.length() != 0;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("seq", seq);
        json.put("name", name);
        json.put("addr", address);
        json.put("lat", latitude);
        json.put("lng", longitude);
        json.put("nav", navQuery);
        json.put("state", state);
        return json;
    }
}
