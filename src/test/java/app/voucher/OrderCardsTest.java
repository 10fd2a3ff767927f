package app.voucher;

import static app.api.OrderAdapterTest.reservations;
import static app.dph2.TripPanelsTest.tapDialog;
import static app.dph2.TripPanelsTest.tapIn;
import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.payment.PaymentScene;
import app.ui.ReserveDetailFragment;
import app.ui.ReserveFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D12, D20, D21: the reservation detail cards, the booking reassign their key starts and the receipt upload. */
@RunWith(RobolectricTestRunner.class)
public class OrderCardsTest {

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void reassignKeyPostsTheBookingReassignAndFollowsIt() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.backend.data().getJSONArray("works").getJSONObject(2).put("driver", "M100231");
        OrderCardView2 card = new OrderCardView2(scene.activity, new JSONObject()
                .put("svcId", "bookCar").put("stGroup", "gpCfm")
                .put("order", new JSONObject().put("wid", "B250010").put("reassign_available", true)));
        find(card.getRootView(), ImageButton.class).performClick();
        until(() -> dialogText().contains("請求改派"));
        tapDialog("車輛故障");
        tapDialog("送出");
        assertEquals("B250010", scene.backend.awaitRequest("Reassign/BookReassign", 5000).params.getString("wid"));
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return dialogText().contains("改派成功");
        });
    }

    @Test
    public void tripDetailCardShowsPickupDropOffAndHistory() throws Exception {
        PaymentScene scene = PaymentScene.start();
        JSONObject stop = new JSONObject().put("tel", "0922000111").put("cust", "陳小姐").put("time", "07:30");
        TripDetailView card = new TripDetailView(scene.activity, new JSONObject()
                .put("pick", new JSONObject(stop.toString()).put("addr", "台北市中正區北平西路3號"))
                .put("dest", new JSONObject(stop.toString()).put("addr", "台北市信義區市府路1號"))
                .put("hist", new JSONObject().put("cash", "現金 285 元").put("memo", "大件行李").put("pickup", "07:31")
                        .put("arrive", "07:28").put("end", "07:55").put("accept", "07:00")));
        assertNotNull(withText(card.getRootView(), "台北市信義區市府路1號"));
        assertNotNull(withText(card.getRootView(), "現金 285 元"));
    }

    // The courier order's card (format taxiCourier) opened from the reservation list: a stop's camera key uploads its receipt.
    @Test
    public void receiptPhotoIsUploadedAndTheDetailRefreshed() throws Exception {
        PaymentScene scene = reservations();
        tapIn(scene.shown(ReserveFragment.class).requireView(), "小黃快遞");
        until(() -> withText(scene.shown(ReserveFragment.class).requireView(), "單 : 50031") != null);
        tapIn(scene.shown(ReserveFragment.class).requireView(), "明細");
        until(() -> scene.shown(ReserveDetailFragment.class) != null);
        ReserveDetailFragment detail = scene.shown(ReserveDetailFragment.class);
        ViewGroup receiptRow = (ViewGroup) withText(detail.requireView(), "簽收單").getParent();
        shadowOf(scene.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        receiptRow.getChildAt(receiptRow.getChildCount() - 1).performClick();
        // The camera app's part: the photo it writes to the EXTRA_OUTPUT file.
        try (FileOutputStream out = new FileOutputStream(new File(scene.activity.getFilesDir(), "book_voucher.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        detail.onActivityResult(3001, Activity.RESULT_OK, null);
        assertEquals("1", scene.backend.awaitRequest("picapi/api/pic/uploadpic", 5000).params.getString("stop"));
        // the refreshed card links the stop's uploaded receipt
        until(() -> withText(detail.requireView(), "查看") != null);
    }
}
