package app.command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * info and data are stored in envelope by reference, so later puts on either field show up in
 * getEnvelope().
 */
public class CommandEnvelope {
    public JSONObject envelope = new JSONObject();
    public JSONObject data = new JSONObject();
    public JSONObject info = new JSONObject();

    /**
     * Resulting shape: {"info":{"svcid":...},"data":{"cmd":...}}. A JSONException here is printed
     * and swallowed.
     */
    public CommandEnvelope() {
        try {
            envelope.put("info", info);
            envelope.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public JSONObject getEnvelope(){
        return envelope;
    }

    public void setCommand(String cmd) throws JSONException {
        data.put("cmd", cmd);
    }

    public void setServiceId(String svcId)  throws JSONException{
        info.put("svcid",svcId);
    }
}
