package com.zalsalix.onedrv.onedrive.Utils.Signing;

import org.json.JSONObject;

/**
 * A fixed-price route a company has agreed for its e-sign account.
 */
public class SigningNegoBean {
    private final String id;
    private final String companyId;
    private final String onAddr;
    private final String offAddr;
    private final int price;
    private final String memo;

    public SigningNegoBean(JSONObject json) {
        this.id = json.optString("id");
        this.companyId = json.optString("companyId");
        this.onAddr = json.optString("onAddr");
        this.offAddr = json.optString("offAddr");
        this.price = json.optInt("price");
        this.memo = json.optString("memo");
    }

    public String getId() {
        return id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getOnAddr() {
        return onAddr;
    }

    public String getOffAddr() {
        return offAddr;
    }

    public int getPrice() {
        return price;
    }

    public String getMemo() {
        return memo;
    }
}
