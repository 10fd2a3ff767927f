package app.inspection;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;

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
}
