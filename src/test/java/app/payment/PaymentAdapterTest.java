package app.payment;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.signing.SigningFragment;
import app.ui.CashPaymentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** E2 and E4: the payment option grid ("QR收款") and the card and credit apps it hands over to. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAdapterTest {
    private PaymentScene scene;
    private RecyclerView grid;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        boolean[] loaded = {false};
        new LoadServiceTask(scene.activity, () -> loaded[0] = true).execute();
        until(() -> loaded[0]);
        scene.activity.openCashPayment();
        until(() -> scene.shown(CashPaymentFragment.class) != null);
        grid = find(scene.shown(CashPaymentFragment.class).requireView());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = PaymentScene.withText(grid.getChildAt(i), title);
            if (row != null) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void signingRowOpensTheESignScreen() {
        tap("企業簽單");
        until(() -> scene.shown(SigningFragment.class) != null);
    }

    @Test
    public void cardRowWithoutTheAppOpensTheStore() {
        tap("悠遊卡");
        Intent store = shadowOf(scene.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=icerapi.testaar", store.getDataString());
    }

    @Test
    public void cardAppPaymentReportsTheResult() {
        PackageInfo card = new PackageInfo();
        card.packageName = "icerapi.testaar";
        shadowOf(scene.activity.getPackageManager()).installPackage(card);
        tap("悠遊卡");
        ShadowActivity.IntentForResult launch = shadowOf(scene.activity).getNextStartedActivityForResult();
        assertNotNull(launch);
        assertEquals("mtaxiezcard://launch/?target=ezcard&amount=0", launch.intent.getDataString());
        shadowOf(scene.activity).receiveResult(launch.intent, Activity.RESULT_OK,
                new Intent().putExtra("state", 0).putExtra("msg", "悠遊卡付款 285 元"));
        until(() -> dialogText().contains("悠遊卡付款 285 元"));
    }
}
