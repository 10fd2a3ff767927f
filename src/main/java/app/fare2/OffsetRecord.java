package app.fare2;

import org.json.JSONObject;

public class OffsetRecord {
    private boolean alreadyOffset = false;
    private String id;
    private int amount;

    public OffsetRecord (JSONObject jsonData) {
        // Only the exact string "1" counts as offset; a missing key gives false.
        this.alreadyOffset = jsonData.optString("already_offset").equals("1");
        this.id = jsonData.optString("ID");
        this.amount = jsonData.optInt("amt");
    }
}
