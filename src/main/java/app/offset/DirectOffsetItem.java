package app.offset;

import org.json.JSONObject;

/**
 * A paper offset (Type PAPER): the driver takes the voucher and offsets at most maxAmount.
 * template holds %%enter%%, %%max%% and %%enter%%-%%max%% for the amount texts.
 */
public class DirectOffsetItem extends OffsetItem {
    public String subtitle;
    public String note;
    public String template;
    public int maxAmount;

    public DirectOffsetItem(JSONObject json) {
        super("paper", json);
        this.subtitle = json.optString("subtitle");
        this.note = json.optString("note");
        this.template = json.optString("template");
        this.maxAmount = json.optInt("max");
    }
}
