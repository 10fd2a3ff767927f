package app.home;

import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.config.AppState;
import app.databinding.MainPanelBinding;
import app.payment.PaymentScene;
import app.ui.HomeMapFragment;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F3-F4: the More screen opened from the map's toolbox: the tools grid and the income menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsFragmentTest {
    private HomeTabsFragment openMore(PaymentScene scene, int tab) {
        MainPanelBinding.bind(scene.shown(HomeMapFragment.class).requireView()).toolbox.performClick();
        until(() -> scene.shown(HomeTabsFragment.class) != null);
        HomeTabsFragment more = scene.shown(HomeTabsFragment.class);
        ((ViewPager2) more.requireView().findViewById(R.id.tab_pager_pager)).setCurrentItem(tab, false);
        return more;
    }

    @Test
    public void phoneQuerySendsAiAndCoolsDown() {
        PaymentScene scene = PaymentScene.start();
        HomeTabsFragment more = openMore(scene, 1);
        until(() -> withText(more.requireView(), "查電話") != null);
        ((View) withText(more.requireView(), "查電話").getParent()).performClick();
        assertNotNull(scene.backend.awaitUplink("Ai/14", 5000));
        HomeTabsFragment again = openMore(scene, 1);
        until(() -> withText(again.requireView(), "查電話") != null);
        assertEquals(0.2f, withText(again.requireView(), "查電話").getAlpha(), 0);
    }

    @Test
    public void silverTileFollowsTheServersCardFlag() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.backend.send("dph", "BAy", new JSONObject().put("sub_cmd", "2").put("flag", 1).put("msg", ""));
        until(() -> scene.activity.getSharedPreferences("DPH_VARS", 0).getInt("sts_silver_on", 0) == 1);
        HomeTabsFragment more = openMore(scene, 1);
        until(() -> withText(more.requireView(), "不用牌") != null);
        ((View) withText(more.requireView(), "不用牌").getParent()).performClick();
        assertNotNull(scene.backend.awaitUplink("Ay/2/0/", 5000));
    }

    @Test
    public void incomeMenuShowsScoreBanner() {
        PaymentScene scene = PaymentScene.start();
        HomeTabsFragment more = openMore(scene, 0);
        until(() -> withText(more.requireView(), "營收") != null);
        TextView banner = more.requireView().findViewById(R.id.headerVersion);
        until(() -> banner.getText().toString().contains("服務評分"));
    }
}
