package app.fare2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pay.PayInfo;

/**
 * Missing fields fall back to defaults: msg "", remainAmount 0, an empty record list and a null
 * payInfo.
 */
public class OffsetBalance {
    private String msg;
    private int remainAmount;
    private ArrayList<OffsetRecord> records;
    private PayInfo payInfo;

    public OffsetBalance(JSONObject jsonData) {
        this.msg = jsonData.optString("msg");
        // optInt gives 0 when the key is missing or not numeric.
        this.remainAmount = jsonData.optInt("remain_amt");
        this.records = parseRecords(jsonData);
        this.payInfo = parsePay(jsonData);
    }

    /**
     * 解析 pay 資料，若不存在或解析失敗則回傳 null。
     */
    private PayInfo parsePay(JSONObject jsonData) {
        try {
            // getJSONObject throws when "pay" is missing or not an object, which ends in null.
            JSONObject payJson = jsonData.getJSONObject("pay");
            return new PayInfo(payJson);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never returns null. If element 2 is not an object, elements 0 and 1 are kept and the rest
     * are dropped.
     */
    private ArrayList<OffsetRecord> parseRecords(JSONObject jsonData) {
        ArrayList<OffsetRecord> records = new ArrayList<>();
        try {
            JSONArray recordsArray = jsonData.getJSONArray("already_offset_list");
            for(int index = 0; index < recordsArray.length(); index++) {
                JSONObject record = recordsArray.getJSONObject(index);
                records.add(new OffsetRecord(record));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    public String getMsg() {
        return msg;
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public ArrayList<OffsetRecord> getRecords() {
        return records;
    }

    /**
     * 取得 pay 資料；若 API 無此欄位或解析失敗則回傳 null。
     */
    public PayInfo getPayInfo() {
        return payInfo;
    }
}
