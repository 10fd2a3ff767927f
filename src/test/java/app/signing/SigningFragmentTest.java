package app.signing;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.tapDialog;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.config.AppState;
import app.payment.LoadServiceTask;
import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E14: enterprise e-sign payment, opened by the server's "qr" page jump for the SIGN option. */
@RunWith(RobolectricTestRunner.class)
public class SigningFragmentTest {
    private PaymentScene scene;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        boolean[] loaded = {false};
        new LoadServiceTask(scene.activity, () -> loaded[0] = true).execute();
        until(() -> loaded[0]);
        AppState.flagText = "W250001";
    }

    private SigningFragment open(String cash) throws Exception {
        scene.backend.send("system", "JUMP_TAB", new JSONObject().put("page", "qr")
                .put("param", new JSONObject().put("Id", "sign").put("cash", cash)));
        until(() -> scene.shown(SigningFragment.class) != null);
        until(() -> dialogText().contains("確認乘客手機號用簽單"));
        tapDialog("確認乘客手機號用簽單");
        SigningFragment fragment = scene.shown(SigningFragment.class);
        until(() -> "進行簽單扣款".contentEquals(((TextView) fragment.requireView().findViewById(R.id.next_button)).getText()));
        fragment.requireView().findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void signedTransactionEndsWithSuccess() throws Exception {
        SigningFragment fragment = open("300");
        EditText amount = fragment.requireView().findViewById(R.id.money);
        assertEquals("300", amount.getText().toString());
        fragment.requireView().findViewById(R.id.next_button).performClick();
        until(() -> dialogText().contains("0922000111"));
        for (int poll = 1; poll <= 2; poll++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            final int polls = poll;
            until(() -> scene.backend.requests().stream().filter(r -> r.params.optString("exec_spid").equals("drvGetTransResult")).count() >= polls);
        }
        // The server's BH5 for the same payment may open its notice over the success dialog.
        until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && withText(d.getWindow().getDecorView(), "交易成功") != null));
    }

    @Test
    public void amountBelowMinimumNeedsTestAccount() throws Exception {
        AppState.maxRetry = 100;
        SigningFragment fragment = open("300");
        TextView next = fragment.requireView().findViewById(R.id.next_button);
        EditText amount = fragment.requireView().findViewById(R.id.money);
        amount.setText("50");
        assertFalse(next.isEnabled());
        AppState.modeFlag = true;
        amount.setText("50");
        assertTrue(next.isEnabled());
    }
}
