package app.dph.task;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bid request of the test accounts (dph BBid, with the fields of a Bx offer): handled as a Bx offer.
 */
public class BidRequestTask extends OrderTaskSecondary {
    public BidRequestTask(DphTaskManager manager, JSONObject message) throws JSONException {
        super(manager, message);
    }
}
