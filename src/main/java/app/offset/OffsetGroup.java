package app.offset;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The payment options of the QrJson list (AppState.eventBus), filled by app.payment.LoadServiceTask:
 * the items by key in the server's order, the Qr entries, and the named groups (Recommend,
 * QrJsonHidden, Offset0..n). Its callers name the look-up by key get, getItem, findItem and findById.
 */
public class OffsetGroup {
    private final LinkedHashMap<String, OffsetItem> orderMap = new LinkedHashMap<>();
    private final ArrayList qrList = new ArrayList();
    private final HashMap recommendMap = new HashMap();

    public HashMap<String, OffsetItem> getOrderMap() {
        return orderMap;
    }

    public ArrayList getQrList() {
        return qrList;
    }

    public HashMap getRecommendMap() {
        return recommendMap;
    }

    public Collection<OffsetItem> getAll() {
        return orderMap.values();
    }

    public OffsetItem get(Object key) {
        return orderMap.get(key);
    }

    public OffsetItem getItem(String key) {
        return get(key);
    }

    public OffsetItem findItem(String key) {
        return get(key);
    }

    public OffsetItem findById(String key) {
        return get(key);
    }

    public void clear() {
        orderMap.clear();
        qrList.clear();
        recommendMap.clear();
    }

    /**
     * A group of the list: its title and the keys of its items.
     */
    public static class OffsetGroupEntry {
        private String title;
        private ArrayList itemIds = new ArrayList();

        public OffsetGroupEntry(JSONObject json) {
            this.title = json.optString("title");
            JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) itemIds.add(items.optString(i));
        }

        public String getTitle() {
            return title;
        }

        public ArrayList getItemIds() {
            return itemIds;
        }
    }
}
