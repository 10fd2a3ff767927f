package app.rating;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.RatingBar;

import app.api.PrefsHelper;
import app.config.AppState;
import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** F14: the rating screen the map opens when a trip ends, and its address report. */
@RunWith(RobolectricTestRunner.class)
public class RatingFragmentTest {
    private PaymentScene scene;
    private RatingFragment fragment;

    @Before
    public void setUp() {
        // The device plays the sounds the app names (res/raw), the drop-off voice among them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        scene = PaymentScene.start();
        // The trip ends: the dispatch service hands its work id to the map, which opens the rating.
        AppState.flagText = "W240095";
        AppState.addressA = "台北市政府";
        scene.taskManager.completeTrip();
        until(() -> scene.shown(RatingFragment.class) != null);
        fragment = scene.shown(RatingFragment.class);
    }

    @Test
    public void threeStarsSendComment() throws Exception {
        ((RatingBar) fragment.requireView().findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) fragment.requireView().findViewById(R.id.commentField)).setText("準時");
        fragment.requireView().findViewById(R.id.submitButton).performClick();
        assertEquals(3, scene.backend.awaitRequest("drvCommentUser", 5000).params.getInt("rate"));
        until(() -> PrefsHelper.getString(scene.activity, PrefsHelper.dphVarsPref, "rateWorkid", "").isEmpty());
    }

    @Test
    public void addressReportIsSent() {
        fragment.requireView().findViewById(R.id.reportAddressButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_button_input_field)).setText("上車點在後門");
        PaymentScene.tapDialog("送出");
        until(() -> PaymentScene.dialogText().contains("已送出！感謝你"));
        assertFalse(fragment.requireView().findViewById(R.id.reportAddressButton).isEnabled());
    }
}
