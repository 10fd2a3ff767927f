package app.ui;

import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import app.home.HomeTabsFragment;
import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F2: web pages — the tools simulator tile (API mode) and the server's "web" page (GET). */
@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {
    @Test
    public void apiModeShowsReturnedHtml() {
        PaymentScene scene = PaymentScene.start();
        scene.activity.showFragment(new HomeTabsFragment());
        HomeTabsFragment more = scene.shown(HomeTabsFragment.class);
        ((ViewPager2) more.requireView().findViewById(R.id.tab_pager_pager)).setCurrentItem(1, false);
        until(() -> withText(more.requireView(), "模擬器") != null);
        ((View) withText(more.requireView(), "模擬器").getParent()).performClick();
        until(() -> scene.shown(WebPageFragment.class) != null);
        WebView web = scene.shown(WebPageFragment.class).requireView().findViewById(R.id.wv_public);
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("https://service.example/driver/emulator", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("派遣模擬器"));
    }

    @Test
    public void serverWebPageOpensUrl() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.backend.send("system", "JUMP_TAB", new JSONObject().put("page", "web")
                .put("param", new JSONObject().put("url", "https://shop.example/").put("method", "GET")));
        until(() -> scene.shown(WebPageFragment.class) != null);
        WebView web = scene.shown(WebPageFragment.class).requireView().findViewById(R.id.wv_public);
        assertEquals("https://shop.example/", shadowOf(web).getLastLoadedUrl());
    }
}
