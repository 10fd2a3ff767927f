package app.message;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G11: the message log's scan key opens a scan-to-chat session and shows its QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanToChatTest {
    @Test
    public void scanKeyShowsTheSessionQr() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.activity.findViewById(R.id.tab_message).performClick();
        until(() -> scene.shown(NotificationFragment.class) != null && scene.shown(NotificationFragment.class).getView() != null);
        scene.shown(NotificationFragment.class).requireView().findViewById(R.id.scanButton).performClick();
        JSONObject sent = scene.backend.awaitRequest("midDrvCusSessionChatGet", 5000).params;
        assertEquals("mid.M100231", sent.getString("client_id"));
        until(() -> dialogText().contains("請乘客掃描QR碼"));
        assertTrue(dialogText(), dialogText().contains("乘客掃碼聊天"));
    }
}
