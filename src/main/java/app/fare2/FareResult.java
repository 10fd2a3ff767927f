package app.fare2;

import org.json.JSONObject;

/**
 * "fare_status" maps as follows: "ERR2" gives 2, "ERR1" gives 1, and anything else, including a
 * missing key, gives 0.
 */
public class FareResult{
    private String alertMsg;
    private int status;

    private JSONObject json;

    public FareResult(JSONObject json){
        // optString gives "" for a missing key, so the switch never sees null.
        String fareStatus = json.optString("fare_status");

        this.alertMsg = json.optString("alert_msg");

        switch (fareStatus){
            case "ERR2":
                this.status = 2;
                break;
            case "ERR1":
                this.status = 1;
                break;
            default :
                this.status = 0;
                break;
        }

        this.json = json;
    }

    public String getAlertMsg(){
        return this.alertMsg;
    }

    public JSONObject getJson(){
        return this.json;
    }

    public int getStatus(){
        return this.status;
    }
}
