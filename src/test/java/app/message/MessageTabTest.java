package app.message;

import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.ads.TopAdLoader;
import app.payment.PaymentScene;
import app.ui.SettingsFragment;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F5-F6: tab 1, the message pager: the message log with its page links, and the help pictures. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    @Test
    public void logRowJumpsToItsPage() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.activity.findViewById(R.id.tab_message).performClick();
        MessageTab tab = scene.shown(MessageTab.class);
        scene.backend.send("dph", "Zurl", new JSONObject().put("msg", "帳號資料已更新")
                .put("page", "setting").put("para", new JSONObject().put("tab", "帳號")));
        until(() -> withText(tab.requireView(), "帳號資料已更新") != null);
        View row = (View) withText(tab.requireView(), "帳號資料已更新").getParent();
        row.findViewById(R.id.actionButton).performClick();
        until(() -> scene.shown(SettingsFragment.class) != null && scene.shown(SettingsFragment.class).isVisible());
    }

    private static AdFragment help(MessageTab tab) {
        for (androidx.fragment.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof AdFragment && "help".equals(f.requireArguments().getString("spKey"))) return (AdFragment) f;
        }
        return null;
    }

    @Test
    public void helpPicturesArePaged() {
        PaymentScene scene = PaymentScene.start();
        boolean[] loaded = {false};
        new TopAdLoader(scene.activity, () -> loaded[0] = true).execute(new String[0]); // as the start-up runs it
        until(() -> loaded[0]);
        scene.activity.findViewById(R.id.tab_message).performClick();
        MessageTab tab = scene.shown(MessageTab.class);
        ViewPager2 pager = tab.requireView().findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        until(() -> help(tab) != null && help(tab).getView() != null);
        TextView label = help(tab).requireView().findViewById(R.id.pageLabel);
        assertEquals("1 / 1", label.getText().toString());
    }
}
