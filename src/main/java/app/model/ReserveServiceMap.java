package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One reservation service of the service list (svcMaster.listSvcId[] of the "services" document):
 * its id, tab title, the URL its list and actions are posted to, and its state groups.
 */
public class ReserveServiceMap {
    private final String svcId;
    private final String tabTitle;
    private final String url;
    private final ArrayList<GroupBean> groups = new ArrayList<>();
    private final HashMap<String, GroupBean> states = new HashMap<>();

    public ReserveServiceMap(JSONObject json) {
        svcId = json.optString("svcId");
        tabTitle = json.optString("name");
        url = json.optString("url");
        JSONArray array = json.optJSONArray("stGroup");
        for (int i = 0; array != null && i < array.length(); i++) {
            GroupBean group = new GroupBean(array.optJSONObject(i));
            groups.add(group);
            states.put(group.getStGroup(), group);
        }
    }

    public String getSvcId() {
        return svcId;
    }

    /** The svcId under the name ReserveFragment reads it by. */
    public String getStateCode() {
        return svcId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<GroupBean> getGroups() {
        return groups;
    }

    /** The groups by their stGroup code. */
    public HashMap<String, GroupBean> getStates() {
        return states;
    }
}
