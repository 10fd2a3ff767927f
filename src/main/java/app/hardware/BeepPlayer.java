/*
 * Plays a short bundled sound and, when enabled, a vibration as user feedback. Each call to
 * createPlayer builds, prepares and starts a fresh MediaPlayer whose completion or error listener
 * releases it, so playFeedback does not keep the player it gets back.
 */
package app.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public final class BeepPlayer {
    private static final String TAG = "e";

    private static void releasePlayer(MediaPlayer player) {
        player.stop();
        player.reset();
        player.release();
    }

    private static boolean handleError(MediaPlayer player, int what, int extra) {
        Log.w(TAG, "Failed to beep " + what + ", " + extra);
        player.stop();
        player.reset();
        player.release();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
    private boolean beepEnabled = true;
    private boolean vibrateEnabled = false;

    private final Context context;

    public BeepPlayer(Activity activity) {
        // Ties the activity's hardware volume keys to the given audio stream while it is in front;
        // only the application context is kept after this.
        activity.setVolumeControlStream(3);
        this.context = activity.getApplicationContext();
    }

    public MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(2).build());
        player.setOnCompletionListener(BeepPlayer::releasePlayer);
        player.setOnErrorListener(BeepPlayer::handleError);

        try {
            AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(SoundIds.BEEP_SOUND);

            try {
                player.setDataSource(
                        fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength()
                );
            } finally {
                // The descriptor can be closed once setDataSource has returned; closing in finally
                // also covers a failing setDataSource.
                fileDescriptor.close();
            }

            // Volume is set to a tenth of full scale on both channels, and prepare blocks until
            // the sound is ready.
            player.setVolume(0.1F, 0.1F);
            player.prepare();
            player.start();
            return player;
        } catch (IOException exception) {
            Log.w(TAG, exception);
            player.reset();
            player.release();
            return null;
        }
    }

    public synchronized void playFeedback() {
        if (beepEnabled) {
            this.createPlayer();
        }

        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    public void setBeepEnabled(boolean enabled) {
        this.beepEnabled = enabled;
    }
}
