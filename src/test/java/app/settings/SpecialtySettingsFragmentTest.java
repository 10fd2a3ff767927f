package app.settings;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;

import app.payment.PaymentScene;
import app.skills.FeatureFragment;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F17: the skill settings the server's "skills" page opens, and the driver features page. */
@RunWith(RobolectricTestRunner.class)
public class SpecialtySettingsFragmentTest {
    private PaymentScene scene;
    private View view;

    @Before
    public void setUp() throws Exception {
        scene = PaymentScene.start();
        scene.backend.send("system", "JUMP_TAB", new JSONObject().put("page", "skills").put("param", new JSONObject()));
        until(() -> scene.shown(SpecialtySettingsFragment.class) != null
                && PaymentScene.withText(scene.shown(SpecialtySettingsFragment.class).requireView(), "寵物友善") != null);
        view = scene.shown(SpecialtySettingsFragment.class).requireView();
    }

    @Test
    public void toggledSkillIsSaved() throws Exception {
        ((CompoundButton) PaymentScene.withText(view, "寵物友善")).setChecked(true);
        PaymentScene.withText(view, "儲存").performClick();
        JSONObject sent = scene.backend.awaitRequest("midSkillSet", 5000).params.getJSONObject("settings").getJSONObject("dph");
        assertEquals("[\"pet\",\"wheelchair\"]", sent.getJSONArray("on").toString());
        until(() -> dialogText().contains("專長設定已儲存"));
    }

    @Test
    public void featurePageListsDriver() {
        view.findViewById(R.id.scroll_content_text_view).performClick();
        until(() -> scene.shown(FeatureFragment.class) != null
                && PaymentScene.withText(scene.shown(FeatureFragment.class).requireView(), "車號：KAA-1234") != null);
    }
}
