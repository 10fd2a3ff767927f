package app.ui;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.payment.LoadServiceTask;
import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F18: the map's recommend key opens the recommended payment item with its images. */
@RunWith(RobolectricTestRunner.class)
public class QrDetailFragmentTest {
    @Test
    public void recommendKeyShowsItem() {
        PaymentScene scene = PaymentScene.start();
        boolean[] loaded = {false};
        new LoadServiceTask(scene.activity, () -> loaded[0] = true).execute();
        until(() -> loaded[0]);
        scene.shown(HomeMapFragment.class).requireView().findViewById(R.id.map_recommend_button).performClick();
        until(() -> scene.shown(QrDetailFragment.class) != null);
        View view = scene.shown(QrDetailFragment.class).requireView();
        assertEquals("請乘客掃碼付款，免找零", ((TextView) view.findViewById(R.id.descriptionText)).getText().toString());
        RecyclerView images = view.findViewById(R.id.imageList);
        assertEquals(1, images.getAdapter().getItemCount());
    }
}
