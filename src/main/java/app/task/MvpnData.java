package app.task;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HSR queue of a site (siteMvpnListGet): "version" is the state sent with the next request,
 * "data" holds the site and its header (site_name, next_cmd, next_cmd_name, state, etag), the zone
 * names drawn on the map, the sites with their car counts and the car table (columns of
 * {title, key}, rows of cars). Missing parts read as empty.
 */
public class MvpnData {
    private final String version;
    private final JSONObject data;
    private final Table table = new Table();
    private final ArrayList zones = new ArrayList();
    private final ArrayList sites = new ArrayList();

    public MvpnData(JSONObject json) {
        version = json.optString("version");
        JSONObject d = json.optJSONObject("data");
        data = d != null ? d : new JSONObject();
        JSONArray list = data.optJSONArray("zones");
        for (int i = 0; list != null && i < list.length(); i++) zones.add(list.optString(i));
        list = data.optJSONArray("sites");
        for (int i = 0; list != null && i < list.length(); i++) sites.add(new SiteEntry(list.optJSONObject(i)));
        list = data.optJSONArray("columns");
        for (int i = 0; list != null && i < list.length(); i++) table.columns.add(new Column(list.optJSONObject(i)));
        list = data.optJSONArray("rows");
        for (int i = 0; list != null && i < list.length(); i++) table.rows.add(list.optJSONObject(i));
    }

    public String getSiteId() {
        return data.optString("site");
    }

    public String getState() {
        return version;
    }

    public ArrayList getZones() {
        return zones;
    }

    public boolean hasSites() {
        return !sites.isEmpty();
    }

    public ArrayList getSites() {
        return sites;
    }

    public String getTitle() {
        return data.optString("site_name");
    }

    public String getLabel() {
        return data.optString("next_cmd_name");
    }

    public String getCommand() {
        return data.optString("next_cmd");
    }

    public String getStateCode() {
        return data.optString("state");
    }

    public String getFlag() {
        return data.optString("etag");
    }

    public Table getTable() {
        return table;
    }

    public static class Table {
        public final ArrayList rows = new ArrayList();
        public final ArrayList columns = new ArrayList();
    }

    public static class SiteEntry {
        private final String name;
        private final int count;

        SiteEntry(JSONObject json) {
            name = json.optString("name");
            count = json.optInt("count");
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }

    public static class Column {
        private final String title;
        public final String key;

        Column(JSONObject json) {
            title = json.optString("title");
            key = json.optString("key");
        }

        public String getTitle() {
            return title;
        }
    }
}
