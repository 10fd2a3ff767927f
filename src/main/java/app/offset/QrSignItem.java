package app.offset;

import org.json.JSONObject;

/**
 * The e-sign option paid by scanning a QR code (Type QR_SIGN); url gives the code for an amount.
 */
public class QrSignItem extends OffsetItem {
    public String url;

    public QrSignItem(JSONObject json) {
        super("qr_signing", json);
        this.url = json.optString("url");
    }
}
