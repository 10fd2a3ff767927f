package app.dph.task;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shift-out offer (dph BP, the first car of the queue): handled as a Bx offer, shown as a BP popup
 * whose keys go to OneBidPopupHandler.
 */
public class BidPaymentTask extends OrderTaskSecondary {
    public BidPaymentTask(DphTaskManager manager, JSONObject message) throws JSONException {
        super(manager, message);
    }

    @Override
    protected String type() {
        return "BP";
    }
}
