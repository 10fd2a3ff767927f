package app.offset;

import org.json.JSONObject;

/**
 * One payment option of the QrJson list (app.payment.LoadServiceTask), kept in AppState.eventBus
 * under its key. type is the kind of row PaymentAdapter draws for it; id (the key unless the server
 * gives one) is what the payment screens and the "qr" page jump look it up by.
 */
public class OffsetItem {
    public String type;
    public String key;
    public String id;
    public String title;
    public String imageUrl;

    public OffsetItem(String type, JSONObject json) {
        this.type = type;
        this.key = json.optString("key");
        this.id = json.optString("id", key);
        this.title = json.optString("title");
        this.imageUrl = json.optString("imageUrl");
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
