package app.fare2;

import static app.dph2.TripPanelsTest.tapDialog;
import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.payment.PaymentScene;
import app.ui.BookingFragment;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E12, E13: a voucher payment the server reports is written to the trip's e-bill record (editByDrv). */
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

    /** Without a current work the bid ends: the trip-type choice, then the pickup address added. */
    @Test
    public void tripTypeChoiceAndAddedPickupUpdateTheBill() throws Exception {
        PaymentScene scene = PaymentScene.start();
        AppState.flagText = "";
        scene.backend.send("dph", "BH5", new JSONObject().put("state", "1").put("msg", "簽單完成").put("paywid", "PAY8").put("paymode", "voucher"));
        until(() -> dialogText().contains("交易成功"));
        tapDialog("乘客下車收款我去補上車地");
        until(() -> scene.backend.requests().stream().anyMatch(r -> "person".equals(r.params.optString("trip"))));
        until(() -> scene.shown(BookingFragment.class) != null && scene.shown(BookingFragment.class).isResumed());
        View booking = scene.shown(BookingFragment.class).requireView();
        ((EditText) booking.findViewById(R.id.addressInput)).setText("台北車站");
        RecyclerView places = booking.findViewById(R.id.addressList);
        until(() -> {
            places.measure(0, 0);
            places.layout(0, 0, 1080, 1920);
            return places.getChildCount() > 0;
        });
        places.getChildAt(0).performClick();
        until(() -> booking.findViewById(R.id.confirmButton).isEnabled());
        booking.findViewById(R.id.confirmButton).performClick();
        until(() -> scene.backend.requests().stream().anyMatch(r -> r.params.has("hailAddr")));
        assertEquals("PAY8", scene.backend.requests().stream().filter(r -> r.params.has("hailAddr")).findFirst().get().params.getString("payid"));
    }
}
