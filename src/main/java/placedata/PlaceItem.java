package placedata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A place found by text search: its name, its address line and the URL of its details.
 */
public class PlaceItem {
    private final String title;
    private final String subtitle;
    private final String detailUrl;

    public PlaceItem(JSONObject json) {
        title = json.optString("name");
        subtitle = json.optString("addr");
        detailUrl = json.optString("detailUrl");
    }

    /** A row with no details, such as the search's "no results" hint. */
    public PlaceItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.detailUrl = "";
    }

    public static ArrayList parseList(JSONArray array) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(new PlaceItem(array.optJSONObject(i)));
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
