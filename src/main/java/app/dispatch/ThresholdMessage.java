package app.dispatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds four minute-key options to a dispatch message. The constructor reads key1 to key4 and their
 * labels from the "data" block, defaulting to 3, 6, 9 and 15 minutes with matching labels, and
 * throws JSONException if "data" is absent. keyMinsEnabled starts false and is switched with
 * setKeyMinsEnabled. Subclasses read it in toJson to choose between uploading minutes or "-1".
 */
public abstract class ThresholdMessage extends DispatchMessage {
    private int key1Min;
    private int key2Min;
    private int key3Min;
    private int key4Min;
    private String key1Text;
    private String key2Text;
    private String key3Text;
    private String key4Text;

    protected boolean keyMinsEnabled;

    public ThresholdMessage(JSONObject searchDataObj) throws JSONException {
        super(searchDataObj);
        // Set after the base constructor, so every new instance starts with minute keys disabled.
        keyMinsEnabled = false;

        JSONObject dataObj = searchDataObj.getJSONObject("data");
        key1Min = dataObj.optInt("key1", 3);
        key2Min = dataObj.optInt("key2", 6);
        key3Min = dataObj.optInt("key3", 9);
        key4Min = dataObj.optInt("key4", 15);
        key1Text = dataObj.optString("key1_txt", "3分鐘");
        key2Text = dataObj.optString("key2_txt", "6分鐘");
        key3Text = dataObj.optString("key3_txt", "9分鐘");
        key4Text = dataObj.optString("key4_txt", "15分鐘");
    }

    public String getKey1Text() {
        return key1Text;
    }

    public String getKey2Text() {
        return key2Text;
    }

    public String getKey3Text() {
        return key3Text;
    }

    public String getKey4Text() {
        return key4Text;
    }

    /**
     * Must be called before toJson for the chosen minutes to be uploaded.
     */
    public void setKeyMinsEnabled(boolean yes) {
        keyMinsEnabled = yes;
    }
}
