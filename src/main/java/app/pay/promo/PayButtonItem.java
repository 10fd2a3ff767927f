/*
 * Holds the display data for one extra payment button and turns it into JSON text, so a list of
 * buttons can be stored as a preference string.
 */
package app.pay.promo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayButtonItem {
    public String content;
    public String btTextColor;
    public String btBgColor;
    public String btText;
    public String action;
    public String type;

    PayButtonItem(String content, String btTextColor, String btBgColor, String btText, String action, String type) {
        this.content = content;
        this.btTextColor = btTextColor;
        this.btBgColor = btBgColor;
        this.btText = btText;
        this.action = action;
        this.type = type;
    }

    @Override
    public String toString(){
        // Each field goes under a key of the same name, and the object's JSON text is returned, so
        // readers parse the saved string back with these six key names.
        JSONObject json = new JSONObject();
        try {
            json.put("content",content);
            json.put("btTextColor",btTextColor);
            json.put("btBgColor",btBgColor);
            json.put("btText",btText);
            json.put("action",action);
            json.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
