package app.dialog;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.tapDialog;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import app.config.AppState;
import app.functions.AppFunctions;
import app.payment.PaymentScene;
import app.ui.HomeMapFragment;

import events.EventMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * A7: the dialogs the dispatch service opens on the main screen; C8: the auto-dispatch distance;
 * C9: the auto-answer pickup prompt; C10: the meal order.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogToolkitTest {
    private PaymentScene scene;

    public static class Commands {
        final List<String> cmds = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            JSONObject data = message.payload.optJSONObject("data");
            if (data != null) cmds.add(data.optString("cmd"));
        }
    }

    @Before
    public void setUp() {
        scene = PaymentScene.start();
    }

    @Test
    public void serviceMessagesOpenTheirDialogs() {
        scene.activity.showMessage("車機已關機");
        assertTrue(dialogText(), dialogText().startsWith("錯誤提示\n") && dialogText().contains("\n車機已關機\n"));
        tapDialog("知道了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        scene.activity.dismissDialog();
        assertTrue(dialogText(), dialogText().contains("行程更動\n") && dialogText().contains("\n客人已更改目的地，請查看行程\n"));
        tapDialog("知道了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        scene.activity.showConfirm("提醒", "請確認", "好");
        assertTrue(dialogText(), dialogText().contains("請確認"));
        tapDialog("好");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // A7: the option dialog shows its option once each time it is shown, and the system can re-create it.
    @Test
    public void optionDialogShowsAgainAndCanBeRecreated() {
        OptionListDialogFragment dialog = new OptionListDialogFragment("提示", "請確認");
        for (int shown = 0; shown < 2; shown++) {
            dialog.show(scene.activity.getSupportFragmentManager(), "option");
            assertEquals("確定\n\n關閉\n請確認\n提示\n", dialogText());
            tapDialog("關閉");
        }
        assertTrue(scene.activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClass().getClassLoader(), OptionListDialogFragment.class.getName()) instanceof OptionListDialogFragment);
    }

    @Test
    public void countdownDialogClosesItself() throws InterruptedException {
        scene.activity.showProgress("", "稍後再試", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("稍後再試"));
        // The countdown reads the wall clock: real time passes with the looper's.
        boolean counted = false;
        for (int i = 0; i < 60 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            counted |= dialogText().contains("了解 (2)");
        }
        assertTrue(counted);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoDispatchDistanceIsSavedAndReported() {
        if (AppState.getAppFunctions() == null) AppState.setAppFunctions(new AppFunctions(new JSONObject()));
        Commands commands = new Commands();
        EventBus.getDefault().register(commands);
        scene.shown(HomeMapFragment.class).requireView().findViewById(2131296877).performClick();
        assertTrue(dialogText(), dialogText().startsWith("自動派設定"));

        tapDialog("3.0公里");
        EventBus.getDefault().unregister(commands);
        SharedPreferences vars = scene.activity.getSharedPreferences("DPH_VARS", 0);
        assertEquals(3.0f, vars.getFloat("autoMaxDistance", 0), 0.0f);
        assertEquals(1, vars.getInt("auto_answer_bid_on", 0));
        assertEquals(1, AppState.queueStatus);
        assertTrue(commands.cmds.contains("STS"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private boolean uplinked(String prefix, String suffix) {
        return scene.backend.uplinks().stream().anyMatch(u -> u.text.startsWith(prefix) && u.text.endsWith(suffix));
    }

    @Test
    public void autoAnswerPromptReportsTheWaitAndSpeaksThePickup() {
        AppState.flagText = "W250001";
        AppState.addressA = "上車：{台北車站}";
        AppState.dispatchKey = "KAA-1234";
        scene.activity.getSharedPreferences("DPH_VARS", 0).edit().putString("auto_wait_answer_wid", "W250001").commit();
        scene.activity.onMainToggle(true, "");
        // The engine stand-in is ready when told, and ends each utterance at once (the prompt then
        // speaks again): the prompt is closed before the looper runs.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("請前往台北車站，如遲到請致電客人", shadowOf(engine).getLastSpokenText());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PaymentScene.withText(dialog, "上車：{台北車站}\n\nKAA-1234") != null);
        PaymentScene.withText(dialog, "不需導航").performClick();
        until(() -> uplinked("AA/W250001/", "/auto_wait"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mealOrderGoesToTheDispatchCentre() {
        // as the message log's "show manager" key opens it
        OrderDialogFactory.createOrderDialog(scene.activity, scene.taskManager).show();
        assertTrue(dialogText(), dialogText().contains("995定食\n"));

        tapDialog("訂餐");
        until(() -> uplinked("MY/sos/2", ""));
    }
}
