package placedata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details of a picked place: its address (the list's address line when the reply has none)
 * and position.
 */
public class PlaceDetail {
    private final String address;
    private final double latitude;
    private final double longitude;

    public PlaceDetail(JSONObject json, String title, String subtitle) throws JSONException {
        this.address = json.optString("addr", subtitle);
        this.latitude = json.getDouble("lat");
        this.longitude = json.getDouble("lng");
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
