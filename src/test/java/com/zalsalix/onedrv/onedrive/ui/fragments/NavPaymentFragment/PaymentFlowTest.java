package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.databinding.DialogPanelBinding;
import app.databinding.ScrollButtonsBinding;
import app.dialog2.PaymentTaskFragment;
import app.pay.promo.PayPromoLoadTask;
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

/**
 * E6-E11: the payment flow that the collect key opens (Bbtnpop → PaymentTaskFragment and its
 * navigation graph), its screens and the server's answers to them.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    private PaymentScene scene;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        int[] loaded = {0};
        new LoadServiceTask(scene.activity, () -> loaded[0]++).execute();
        new PayPromoLoadTask(scene.activity, () -> loaded[0]++).execute(new String[0]);
        until(() -> loaded[0] == 2);
        AppState.flagText = "W250001";
        scene.taskManager.startCollectionTimer();
        until(() -> scene.shown(DphPaymentQrList.class) != null);
    }

    private <T extends BaseNavFragment> T go(int destination, Bundle args, Class<T> type) {
        NavHostFragment.findNavController(scene.shown(DphPaymentQrList.class)).navigate(destination, args);
        until(() -> scene.shown(type) != null && scene.shown(type).isResumed());
        return scene.shown(type);
    }

    @Test
    public void confirmedAmountSendsPayRequestAndResultClosesFlow() throws Exception {
        scene.shown(DphPaymentQrList.class).requireView().findViewById(R.id.closeButton).performClick();
        until(() -> scene.shown(DphPayment178CheckFragment.class) != null);
        // The amount of the Bbtnpop (the order's fixed fare, 285).
        assertNotNull(PaymentScene.withText(scene.shown(DphPayment178CheckFragment.class).requireView(), "$285"));
        scene.shown(DphPayment178CheckFragment.class).requireView().findViewById(R.id.primary_button).performClick();
        assertTrue(scene.backend.awaitUplink("H1/178pay/285/", 5000).text.contains("/W250001/"));
        until(() -> scene.shown(PaymentTaskFragment.class) == null);
        // E5: the payment is kept under the H1's order (the server has no current order of the driver)
        until(() -> scene.backend.data().optJSONArray("payments") != null && scene.backend.data().optJSONArray("payments").length() > 0);
        assertEquals("W250001", scene.backend.data().getJSONArray("payments").getJSONObject(0).getString("wid"));
    }

    @Test
    public void serverPayResultReachesTheScreen() throws Exception {
        Bundle args = new Bundle();
        args.putString("inputJson", new JSONObject().put("digits", "0").put("payMode", "qr").toString());
        DphPaymentAuthHelpFragment help = go(R.id.paymentScreen, args, DphPaymentAuthHelpFragment.class);
        scene.backend.send("dph", "BH5", new JSONObject().put("state", "1").put("msg", "收款成功 285 元").put("paywid", "P1").put("paymode", "qr"));
        until(() -> scene.shown(DphPaymentBalanceResultFragment.class) != null && scene.shown(DphPaymentBalanceResultFragment.class).getView() != null);
        assertEquals("收款成功 285 元", help.getArguments().getString("payResultMsg"));
        assertNotNull(PaymentScene.withText(scene.shown(DphPaymentBalanceResultFragment.class).requireView(), "已扣 0 元，請掃碼付 0 元"));
        // The wait screen's 120 s timer ended with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertNotNull(scene.shown(DphPaymentBalanceResultFragment.class));
    }

    @Test
    public void supportKeyLoadsThePayHelpForTheHelpPage() {
        DphPaymentAuthHelpFragment help = go(R.id.paymentScreen, new Bundle(), DphPaymentAuthHelpFragment.class);
        ScrollButtonsBinding.bind(help.requireView()).secondButton.performClick();
        until(() -> scene.shown(DphPaymentPaperVoucherHelpFragment.class) != null);
        View page = scene.shown(DphPaymentPaperVoucherHelpFragment.class).requireView();
        assertTrue(DialogPanelBinding.bind(page).messageText.getText().toString().startsWith("紙本簽單："));
    }

    @Test
    public void authWaitGivesUpAfter120Seconds() {
        go(R.id.paymentScreen, new Bundle(), DphPaymentAuthHelpFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertNotNull(scene.shown(DphPaymentAuthHelpFragment.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> scene.shown(DphPaymentOtherPayFragment.class) != null);
    }

    @Test
    public void partialDeductionSendsH0AndShowsShortageQr() throws Exception {
        Bundle args = new Bundle();
        args.putInt("amount", 600);
        args.putString("inputJson", new JSONObject().put("digits", "500").put("payMode", "cash").toString());
        DphPaymentBalanceFragment balance = go(R.id.dphPaymentBalance, args, DphPaymentBalanceFragment.class);
        assertNotNull(PaymentScene.withText(balance.requireView(), "餘額 500 元，不足 100 元收現金"));
        balance.requireView().findViewById(R.id.scroll_layout_action_button).performClick();
        assertTrue(scene.backend.awaitUplink("H0/500/", 5000).text.contains("/W250001/"));
        until(() -> scene.shown(DphPaymentBalanceResultFragment.class) != null);
        ImageView qr = scene.shown(DphPaymentBalanceResultFragment.class).requireView().findViewById(R.id.image_header_image_view);
        until(() -> qr.getDrawable() != null);
        assertEquals("100", scene.backend.awaitRequest("redir/get.do/tohgw", 5000).params.getString("amount"));
    }

    @Test
    public void qrOptionTapShowsItsCode() throws Exception {
        RecyclerView grid = scene.shown(DphPaymentQrList.class).requireView().findViewById(R.id.recycler_item_items_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.image_second) instanceof ImageView
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image_second)).getDrawable() != null);
        assertEquals("commonqr", scene.backend.awaitRequest("redir/get.do/tohgw", 5000).params.getString("id"));
    }

    // E4: a card of the card screen asks the card app for the flow's amount (the Bbtnpop's 285).
    @Test
    public void cardScreenAsksTheCardAppForTheAmount() {
        DphPaymentOldOffsetFragment cards = go(R.id.nav_dphpaymentoffset, scene.shown(DphPaymentQrList.class).getArguments(), DphPaymentOldOffsetFragment.class);
        RecyclerView grid = cards.requireView().findViewById(R.id.scrollRecyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("mtaxiezcard://launch/?target=ezcard&amount=285", shadowOf(scene.activity).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void pollingOffsetShowsItsCodeOnceTheWalletIsReady() {
        DphPaymentOffsetQrListFragment list = go(R.id.nav_dphpaymentoffsetqrlist, new Bundle(), DphPaymentOffsetQrListFragment.class);
        RecyclerView grid = list.requireView().findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> scene.shown(DphPaymentOffsetQrShowFragment.class) != null);
        ImageView qr = scene.shown(DphPaymentOffsetQrShowFragment.class).requireView().findViewById(R.id.imageView);
        until(() -> qr.getDrawable() != null);
        assertTrue(scene.backend.requests().stream().filter(r -> r.url().contains("get.do/state")).count() >= 2);
    }
}
