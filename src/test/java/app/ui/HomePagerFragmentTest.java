package app.ui;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertNotNull;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListTask;

import app.config.AppState;
import app.payment.PaymentScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A17: tab 3 shows the page of the current service-list entry's type (0 menu, 1 HSR queue). */
@RunWith(RobolectricTestRunner.class)
public class HomePagerFragmentTest {
    @Test
    public void pageFollowsListType() {
        PaymentScene scene = PaymentScene.start();
        AppState.midCode = "1";
        AppState.waitingList.clear();
        new SvcListTask(scene.activity).execute();
        until(() -> AppState.waitingList.size() == 2);
        scene.activity.findViewById(R.id.tab_wallet).performClick();
        assertNotNull(scene.shown(MainMenuFragment.class));
        AppState.readyCount = 1;
        scene.shown(HomePagerFragment.class).showSelectedPage();
        assertNotNull(scene.shown(SecondPageFragment.class));
    }
}
