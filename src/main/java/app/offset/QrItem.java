package app.offset;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A recommended payment (Type RECOMMEND) shown by QrDetailFragment: a description and images, each
 * jumping to the "qr" page with its own parameters.
 */
public class QrItem extends OffsetItem {
    public String description;
    public ArrayList<QrImage> images = new ArrayList<>();

    public QrItem(JSONObject json) {
        super("recommend", json);
        this.description = json.optString("description");
        JSONArray list = json.optJSONArray("images");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject image = list.optJSONObject(i);
            if (image != null) images.add(new QrImage(image));
        }
    }

    public static class QrImage {
        private String imageUrl;
        private JSONObject id;

        QrImage(JSONObject json) {
            this.imageUrl = json.optString("imageUrl");
            this.id = json.optJSONObject("param");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public JSONObject getId() {
            return id;
        }
    }
}
