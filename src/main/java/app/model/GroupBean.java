package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One state group of a reservation service ({stGroup, name, action[]}): the orders in that state
 * and the action keys each of them offers.
 */
public class GroupBean {
    private final String stGroup;
    private final String label;
    private final ArrayList<OrderItem> actions = new ArrayList<>();

    public GroupBean(JSONObject json) {
        stGroup = json.optString("stGroup");
        label = json.optString("name");
        JSONArray array = json.optJSONArray("action");
        for (int i = 0; array != null && i < array.length(); i++) {
            actions.add(new OrderItem(array.optJSONObject(i), stGroup));
        }
    }

    public String getStGroup() {
        return stGroup;
    }

    /** The stGroup under the name ReserveFragment reads it by. */
    public String getCode() {
        return stGroup;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<OrderItem> getActions() {
        return actions;
    }
}
