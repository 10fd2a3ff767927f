/*
 * Holds one payment-list entry and turns it into JSON text, so entries can be kept in a preference
 * string as an array of such texts.
 */
package app.pay.promo;

import org.json.JSONException;
import org.json.JSONObject;

public class QrPayItem {
    public String content;
    public String type;
    public String action;
    public int position;
    public String enableMode;

    QrPayItem(String content, String type, String action, int position, String enableMode) {
        this.content = content;
        this.type = type;
        this.action = action;
        this.position = position;
        this.enableMode = enableMode;
    }

    @Override
    public String toString(){
        JSONObject json = new JSONObject();
        try {
            json.put("content",content);
            json.put("type",type);
            json.put("action",action);
            // Serialized as a JSON number; entries built by savePayList hold the zero-based value.
            json.put("position",position);
            json.put("enable_mode",enableMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
