package app.driverfeature;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's feature sheet: a title and sections of "title：body" rows, from
 * {title, sections:[{items:[{title, body}]}]}.
 */
public class DriverFeature {
    private final String title;
    private final List<Section> sections = new ArrayList<>();

    public DriverFeature(JSONObject json) throws JSONException {
        title = json.getString("title");
        JSONArray list = json.getJSONArray("sections");
        for (int i = 0; i < list.length(); i++) {
            sections.add(new Section(list.getJSONObject(i).getJSONArray("items")));
        }
    }

    public String getTitle() {
        return title;
    }

    public List<Section> getSections() {
        return sections;
    }

    public static class Section {
        private final List<Pair<String, String>> items = new ArrayList<>();

        Section(JSONArray list) throws JSONException {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                items.add(new Pair<>(item.getString("title"), item.getString("body")));
            }
        }

        public List<Pair<String, String>> getItems() {
            return items;
        }
    }
}
