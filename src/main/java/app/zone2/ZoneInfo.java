/*
 * Holds one zone row for ZoneInfoAdapter: an id, a name, a list of label and text descriptions,
 * and two display flags. One constructor reads a JSON object, one builds a placeholder with or
 * without an action, and one builds a highlighted row with only a name.
 */
package app.zone2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneInfo {
    public String id = "";
    public String name;
    public ArrayList<ZoneDesc> descriptions;
    public boolean highlighted = false;
    public boolean showAction;

    public ZoneInfo(JSONObject data, boolean showAction) throws JSONException {
        // Throws JSONException if zoneid, zonename or staticdesc is missing or has the wrong type.
        id = data.getString("zoneid");
        name = data.getString("zonename");
        descriptions = parseDescriptions(data.getJSONArray("staticdesc"));
        this.showAction = showAction;
    }

    public ZoneInfo(boolean showAction) throws JSONException {
        if (showAction) {
            // The placeholder keeps a non-empty id, which the adapter's action button passes to
            // the listener.
            id = "_01";
            name = "點選右方更改按鈕進行設定";
        } else {
            id = "";
            name = "";
        }

        descriptions = parseDescriptions(new JSONArray());
        this.showAction = showAction;
    }

    /**
     * id keeps its default empty string here, and the row has no tags and no action button.
     */
    public ZoneInfo(String name) {
        this.name = name;
        this.descriptions = new ArrayList<>();
        highlighted = true;
        showAction = false;
    }

    public class ZoneDesc {
        public String label;
        public String text;

        /**
         * Each description is a two-element array, with the label at index 0 and the text at index
         * 1.
         */
        public ZoneDesc(JSONArray data) throws JSONException {
            this.label = data.getString(0);
            this.text = data.getString(1);
        }
    }

    public ArrayList<ZoneDesc> parseDescriptions(JSONArray data) throws JSONException {
        ArrayList<ZoneDesc> items = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONArray item = data.getJSONArray(i);
            items.add(new ZoneDesc(item));
        }
        return items;
    }
}
