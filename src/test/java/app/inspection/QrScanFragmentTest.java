package app.inspection;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.payment.PaymentScene;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalsalix.onedrv.onedrive.R;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F13 QR recycle (no caller in the tree: shown as MainActivity shows a screen). */
@RunWith(RobolectricTestRunner.class)
public class QrScanFragmentTest {
    @Test
    public void scannedMemberCodeIsRecycled() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.activity.showFragment(new QrScanFragment());
        QrScanFragment fragment = scene.shown(QrScanFragment.class);
        Field handler = QrScanFragment.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(fragment)).handleResult(new Result("QR000123", null, null, BarcodeFormat.QR_CODE));
        TextView team = fragment.requireView().findViewById(R.id.teamText);
        until(() -> "隊編: 0912345678".contentEquals(team.getText()));
        fragment.requireView().findViewById(R.id.recycleButton).performClick();
        until(() -> dialogText().contains("回收QR碼") && dialogText().contains("QR碼已回收"));
    }

    /** A recycle the server refuses shows the server's own message. */
    @Test
    public void refusedRecycleShowsServerMessage() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.activity.showFragment(new QrScanFragment());
        QrScanFragment fragment = scene.shown(QrScanFragment.class);
        Field handler = QrScanFragment.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(fragment)).handleResult(new Result("QR000123", null, null, BarcodeFormat.QR_CODE));
        TextView team = fragment.requireView().findViewById(R.id.teamText);
        until(() -> "隊編: 0912345678".contentEquals(team.getText()));
        // Meanwhile the code is unbound from the member elsewhere, so the server no longer finds it.
        scene.backend.data().getJSONArray("qrCodes").getJSONObject(0).put("mvpn", "");
        fragment.requireView().findViewById(R.id.recycleButton).performClick();
        until(() -> dialogText().contains("錯誤提示"));
        assertTrue(dialogText(), dialogText().contains("查無此QR碼"));
    }
}
