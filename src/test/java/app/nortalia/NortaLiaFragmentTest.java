package app.nortalia;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.tapDialog;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.PrefsHelper;
import app.config.AppState;
import app.payment.PaymentScene;
import app.task.MidLoginTask;
import app.task.ZoneFetchTask;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F9 HSR queue screen and F10 eTag change, opened as the income menu's 高鐵排班 tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class NortaLiaFragmentTest {
    private PaymentScene scene;
    private View view;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
    }

    /** The screen with the driver's HSR data (midLogin, zones), once its header shows the key. */
    private void open(String key) {
        int[] loaded = {0};
        new MidLoginTask(scene.activity, () -> loaded[0]++).execute();
        new ZoneFetchTask(scene.activity, () -> loaded[0]++).execute();
        until(() -> loaded[0] == 2);
        Bundle args = new Bundle();
        args.putString("svcId", "HSR");
        args.putInt("fetchPeriod", PrefsHelper.getInt2(scene.activity, PrefsHelper.hsrDataPref, "fetchPeriod", 10));
        NortaLiaFragment fragment = new NortaLiaFragment();
        fragment.setArguments(args);
        scene.activity.showFragment(fragment);
        view = scene.shown(NortaLiaFragment.class).requireView();
        until(() -> PaymentScene.withText(view, key) != null);
    }

    @Test
    public void listAndHeaderKey() throws Exception {
        open("進站");
        view.findViewById(R.id.tv_menu_car).performClick();
        RecyclerView rows = list(view.findViewById(R.id.layout_tab));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(3, rows.getAdapter().getItemCount());
        // the driver's own row (second car) is drawn in red
        TextView own = (TextView) ((ViewGroup) rows.findViewHolderForAdapterPosition(2).itemView).getChildAt(1);
        assertEquals(Color.RED, own.getCurrentTextColor());
        AppState.loginStatus = 0;
        AppState.queueIndex = 0;
        PaymentScene.withText(view, "進站").performClick();
        Backend.Uplink uplink = scene.backend.awaitUplink("in", 5000);
        assertEquals("HSR01", uplink.json.getString("site"));
    }

    // the driver's sites (midLogin site_list) are offered when the station asks to register; the picked one is shown
    @Test
    public void sitePickerSwitchesTheSite() throws Exception {
        scene.backend.data().getJSONObject("docs").getJSONObject("hsrSite").put("next_cmd", "hsr_reg").put("next_cmd_name", "報到");
        open("報到");
        view.findViewById(R.id.info_label_two).performClick();
        tapDialog("高鐵板橋站");
        until(() -> PaymentScene.withText(view, "高鐵板橋站") != null);
    }

    @Test
    public void etagChangeConfirmed() {
        open("進站");
        view.findViewById(R.id.tv_menu_tag).performClick();
        view.findViewById(R.id.tv_hint1).performClick();
        tapDialog("確定更換");
        until(() -> dialogText().contains("申請成功"));
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
