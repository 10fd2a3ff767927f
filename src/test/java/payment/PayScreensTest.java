package payment;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.AppState;
import app.payment.PaymentScene;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E3 and E5: the collect key when the server does not answer, and a payment result with no payment screen open. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    private PaymentScene scene;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
    }

    @Test
    public void collectKeyWithoutAnswerShowsIncompleteDataAndFinishes() {
        AppState.flagText = "W250002";
        scene.taskManager.startCollectionTimer();
        scene.backend.awaitUplink("ABbtn/W250002/", 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(scene.shown(PayConfirmFragment.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        PayConfirmFragment confirm = scene.shown(PayConfirmFragment.class);
        assertNotNull(PaymentScene.withText(confirm.requireView(), "收款資料不全"));
        assertNotNull(PaymentScene.withText(confirm.requireView(), "以人工算車資"));
        confirm.requireView().findViewById(com.zalsalix.onedrv.onedrive.R.id.toggle_second_button).performClick();
        scene.backend.awaitUplink("APAY/W250002/Y", 5000);
        until(() -> scene.shown(PayConfirmFragment.class) == null);
    }

    @Test
    public void paymentResultWithoutPaymentScreenShowsResultScreen() throws Exception {
        scene.backend.send("dph", "BH5", new JSONObject().put("state", "1").put("msg", "收款成功 285 元").put("paywid", "P1").put("paymode", "cash"));
        until(() -> scene.shown(PayResultFragment.class) != null);
        assertNotNull(PaymentScene.withText(scene.shown(PayResultFragment.class).requireView(), "收款成功"));
    }
}
