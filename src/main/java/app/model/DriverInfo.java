package app.model;

import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The driver's pay help (DrvPayHelp reply, kept in AppState.currentTrip): the help pictures of the
 * paper voucher ({items:[{id, img, url}]}) and the two help texts (HTML) the voucher screen shows,
 * html with a fare to upload, html_alt otherwise.
 */
public class DriverInfo {
    private final ArrayList<ImageItem> items = new ArrayList<>();
    private final String helpHtml;
    private final String helpHtmlAlt;

    public DriverInfo(JSONObject json) {
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) items.add(new ImageItem(item));
        }
        helpHtml = json.optString("html");
        helpHtmlAlt = json.optString("html_alt");
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }

    public String getHelpHtml() {
        return helpHtml;
    }

    public String getHelpHtmlAlt() {
        return helpHtmlAlt;
    }
}
