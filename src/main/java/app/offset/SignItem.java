package app.offset;

import org.json.JSONObject;

/**
 * The enterprise e-sign option (Type SIGN) that opens SigningFragment; cashText or noCashText
 * tells the driver how the amount was given.
 */
public class SignItem extends OffsetItem {
    public String cashText;
    public String noCashText;

    public SignItem(JSONObject json) {
        super("signing", json);
        this.cashText = json.optString("cashText");
        this.noCashText = json.optString("noCashText");
    }
}
