package app.fare2;

import static org.junit.Assert.assertEquals;

import app.config.AppState;
import app.payment.PaymentScene;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E12: a voucher payment the server reports is written to the trip's e-bill record (editByDrv). */
@RunWith(RobolectricTestRunner.class)
public class PaymentUpdateTaskTest {

    @Test
    public void voucherResultUpdatesTheBill() throws Exception {
        PaymentScene scene = PaymentScene.start();
        AppState.flagText = "W250001";
        scene.backend.send("dph", "BH5", new JSONObject().put("state", "1").put("msg", "簽單完成").put("paywid", "PAY9").put("paymode", "voucher"));
        JSONObject edit = scene.backend.awaitRequest("ebill/ppe_exec_sp.php", 5000).params;
        assertEquals("editByDrv", edit.getString("exec_spid"));
        assertEquals("PAY9", edit.getString("payid"));
        assertEquals("W250001", edit.getString("wid"));
    }
}
