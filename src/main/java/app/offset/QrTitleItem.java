package app.offset;

import org.json.JSONObject;

/**
 * A header row of the payment grids, spanning the whole row.
 */
public class QrTitleItem extends OffsetItem {
    public QrTitleItem(String title) {
        super("title", new JSONObject());
        this.title = title;
    }
}
