package app.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import com.zalsalix.onedrv.onedrive.LoadPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

/** A4: the voice-data check at start-up sets up the speech engine the app speaks with. */
@RunWith(RobolectricTestRunner.class)
public class TtsUtilTest {

    @Test
    public void passedVoiceCheckLetsTheAppSpeak() {
        ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.CheckVoiceData");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(engine);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(engine, filter);
        LoadPermissionActivity gate = Robolectric.buildActivity(LoadPermissionActivity.class).create().get();

        ShadowActivity.IntentForResult check = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(1005, check.requestCode);
        shadowOf(gate).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TtsUtil.speak(gate, "請前往上車地");

        assertEquals("請前往上車地", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
