package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;

import app.config.AppState;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** B21 (recorder part): a trip recording runs in AMR segments under filesDir/audio until it is stopped. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void recordsAnAmrSegmentUntilStopped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppState.pageSix = "M100231";
        AudioRecorder audioRecorder = new AudioRecorder(context);
        audioRecorder.startRecording();
        Field field = AudioRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(audioRecorder));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(".*/audio/M100231_\\d{14}\\.amr"));
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        audioRecorder.stopRecording();
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
    }
}
