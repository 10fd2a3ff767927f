package payment;

import app.dph.task.OrderTaskPrimary;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An award offer of the test accounts (dph BAward, with the fields of a Bx2 offer): handled as a
 * Bx2 (first round) offer.
 */
public class PaymentTask extends OrderTaskPrimary {
    public PaymentTask(DphTaskManager manager, JSONObject message) throws JSONException {
        super(manager, message);
    }
}
