/*
 * Shows a pickup request dialog that cannot be cancelled, with the address and car info. It reads
 * the address aloud in a repeating TextToSpeech loop, flashes a red border once a second, and
 * schedules a late alarm and an expiry timer. Callers construct it, call showDialog, and end it
 * through release, which both buttons also call. Several preference keys hold a request id, and
 * when one matches this dialog's id the related auto event is sent through the task manager once
 * and the key is cleared. The speaking flag and the engine are guarded by the object's lock,
 * because utterance callbacks may arrive off the main thread.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DateFormats;
import app.api.NavigationHelper;
import app.api.PrefsHelper;
import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class TtsCallDialog extends DialogBase {
    private Dialog dialog;
    private final Context context;
    private String tag = TtsCallDialog.class.getSimpleName();
    private String requestId;
    private DphTaskManager taskManager;
    private TextToSpeech tts;
    private String spokenAddress;
    /**
     * speakRequested keeps the speech loop going, since onDone speaks again only while it is true.
     * alarmScheduled guards scheduleAlarms, and blinkOn holds the current border state.
     */
    boolean speakRequested = false,
            alarmScheduled = false,
            blinkOn = false;
    /**
     * The engine calls this once it is ready or has failed. On a fresh engine, speech starts only
     * from here.
     */
    private TextToSpeech.OnInitListener initListener = (status) -> {
        onTtsInit(status);
    };
    MediaPlayer player;
    Handler handler;
    /**
     * handler carries the late and expiry timers, and blinkHandler carries the blink loop. Both
     * run on the main looper and are emptied by release.
     */
    Handler blinkHandler;

    private UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            Log.d("TTS", "onStart");
        }

        @Override
        public void onDone(String utteranceId) {
            Log.d("TTS", "onStart");
            // Each finished utterance queues the same sentence again under the same id, so speech
            // repeats until stopSpeaking or onError clears the flag. The lock keeps this from
            // interleaving with stopSpeaking shutting down and nulling tts.
            synchronized (TtsCallDialog.this) {
                if (speakRequested)
                    tts.speak("請前往" + spokenAddress + "，如遲到請致電客人", TextToSpeech.QUEUE_FLUSH, null, TtsCallDialog.this.utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId) {
            // An error ends the loop instead of retrying.
            speakRequested = false;
            tts.stop();
        }
    };

    /**
     * One random id per dialog, reused for every repeat of the sentence.
     */
    private String utteranceId;

    private void onTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set before the first speak call.
            tts.setLanguage(Locale.TRADITIONAL_CHINESE);
            speakAddress();
        } else {
            CrashLog.logMessage("Text To Speech Init Failed.");
            CrashLog.logMessage("OnInitListener return code: " + status);
            // This exception is never thrown; it is created only so a stack trace goes out with
            // the log.
            CrashLog.logException(new NullPointerException());
        }
    }

    private void onAcceptClick(View v) {
        // The auto-answer marker is cleared whichever button is pressed.
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "auto_answer_wid", "");

        try {
            // If no app can navigate, a MapDisabledDialog is shown instead, and the steps below
            // still run.
            NavigationHelper.navigateToAddress(context, spokenAddress);
        } catch (ActivityNotFoundException e) {
            //設備沒有可導航的app
            MapDisabledDialog.createDialog2(context).show();
        }

        // auto_go is reported only when the stored id matches this request. The key is then
        // cleared so the event is sent once.
        if (PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "auto_go_answer_wid", "")
                .equals(requestId)) {
            reportEvent("auto_go");
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "auto_go_answer_wid", "");
        }

        release();
    }

    private void onNoRouteClick(View v) {
        // Same bookkeeping as onAcceptClick, but navigation is not started.
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "auto_answer_wid", "");
        if (PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "auto_go_answer_wid", "").equals(requestId)) {
            reportEvent("auto_go");
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "auto_go_answer_wid", "");
        }
        release();
    }

    private static void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Restarting on completion loops the beep until stopSound.
     */
    private static void onCompletion(MediaPlayer mp) {
        mp.start();
    }

    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        Log.e(tag, "Error: what = " + what + ",\textra = " + extra);

        // Returning true marks the error as handled, so the completion listener is not called and
        // the beep does not restart.
        return true;
    }

    private void onLateAlarm() {
        // Starts the looping beep, then reports auto_late once if the stored request id matches.
        startAlarmSound();
        if (PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "auto_late_answer_wid", "")
                .equals(requestId)) {
            reportEvent("auto_late");
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "auto_late_answer_wid", "");
        }
    }

    private void onAlarmExpired() {
        // Only sets a preference flag; the dialog stays open.
        PrefsHelper.putBoolean(context, PrefsHelper.dphVarsPref, "auto_function_disable", true);
    }

    public TtsCallDialog(
            Context context,
            DphTaskManager taskManager,
            String requestId,
            String address,
            String carInfo,
            String oMsg) {
        this.context = context;
        dialog = createSimpleDialog(context);
        this.requestId = requestId;
        this.taskManager = taskManager;
        this.handler = new Handler(context.getMainLooper());
        this.blinkHandler = new Handler(context.getMainLooper());
        // startAlarmSound releases this player and replaces it with one built from the beep
        // resource.
        this.player = new MediaPlayer();
        // Only the part inside braces is spoken, while the message shows the full address.
        spokenAddress = extractAddress(address);
        utteranceId = UUID.randomUUID().toString();

        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTxtId);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTxtId);
        LinearLayout dialogButtonsLinearLayout = (LinearLayout) dialog.findViewById(R.id.dialog_buttons_linear);
        var closeBtn = (FrameLayout) dialog.findViewById(R.id.close_view);
        closeBtn.setVisibility(View.GONE); // hide close

        // content
        messageTextView.setText(address + "\n\n" + carInfo);
        messageTextView.setGravity(Gravity.LEFT);
        messageTextView.setPadding(0, 10, 0, 0);

        DialogBase.setOrientation(dialogButtonsLinearLayout, LinearLayout.HORIZONTAL);

        ArrayList buttons = new ArrayList();
        // Two buttons in a horizontal row: index 0 on the left becomes the no-navigation button,
        // and index 1 on the right becomes the accept button.
        DialogBase.createButtons(context, buttons, 2, dialogButtonsLinearLayout.getOrientation());

        DialogBase.addViewsWithDividers(context, dialogButtonsLinearLayout, buttons, dialogButtonsLinearLayout.getOrientation());

        // 置中按鈕區塊內容
        dialogButtonsLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setupViews(titleTextView, messageTextView);
        setupNoRouteButton((TextView) buttons.get(0));
        setupAcceptButton((TextView) buttons.get(1), "前往載客");
        // The dialog cannot be cancelled and has no close view, so only the buttons or a call to
        // release close it.
        dialog.setCancelable(false);
    }

    private String extractAddress(String address) {
        String ret;
        if (address == null) return "";
        // Takes the text between the first '{' and the next '}'. Example: "A{B}C" gives start 1
        // and end 3 and returns "B". When no '}' follows, endIndex is -1, substring throws, and
        // the whole address is returned. Without any '{', the search starts from index 0 and the
        // text before the first '}' is returned.
        int startIndex = address.indexOf("{"),
                endIndex = address.indexOf("}", startIndex),
                lenOfLeftB = "{".length();
        try {
            ret = address.substring(startIndex + lenOfLeftB, endIndex);
        } catch (Exception e) {
            ret = address;
        }
        return ret;
    }

    private void speakAddress() {
        // The listener is set before speaking so that each completion triggers the next repeat in
        // onDone.
        tts.setOnUtteranceProgressListener(utteranceListener);
        tts.speak("請前往" + spokenAddress + "，如遲到請致電客人", TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    private void reportEvent(String eType) {
        if (taskManager != null) {
            var iso8601DateString = DateFormats.currentTimestamp();
            // Example: request id 42 and type auto_go give AA/42/<current timestamp>/auto_go.
            // Nothing is sent when there is no task manager.
            String eventCmd = String.format("AA/%s/%s/%s", requestId, iso8601DateString, eType);
            taskManager.sendCommand(eventCmd);
        }
    }

    private void setupViews(TextView titleTextView, TextView messageTextView) {
        titleTextView.setVisibility(View.GONE);
        messageTextView.setVisibility(View.VISIBLE);

        messageTextView.setTextColor(Color.parseColor(DialogBase.textColor));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    private void setupAcceptButton(TextView view, String contentText) {
        view.setText(contentText);
        view.setTextColor(Color.parseColor(DialogBase.accentColor));
        view.setOnClickListener(newView -> TtsCallDialog.this.onAcceptClick(newView));
    }

    private void setupNoRouteButton(TextView view) {
        view.setText("不需導航");
        view.setTextColor(Color.parseColor(DialogBase.textColor));
        view.setOnClickListener(newView -> TtsCallDialog.this.onNoRouteClick(newView));
    }

    private void startAlarmSound() {
        try {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/beep_alert");

            if (player == null) player = new MediaPlayer();

            // The old player's listeners are detached and the player is released before the new
            // one is built.
            player.setOnCompletionListener(null);
            player.setOnPreparedListener(null);
            player.release();

            // create returns an already prepared player, which replaces the one released above. The
            // prepared listener below never fires for it, so the player is started at the end.
            player = MediaPlayer.create(context, uri);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener((mp) -> {
                onPrepared(mp);
            });
            player.setOnCompletionListener(mp -> {
                onCompletion(mp);
            });
            player.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
            player.start();
        } catch (Throwable t) {
            // MediaPlayer.create returns null when it fails, so a failed load ends up here with
            // player set to null, which stopSound handles.
            t.printStackTrace();
        }
    }

    private void startBlink() {
        Runnable toggleBlinkRunnable = new Runnable() {
            @Override
            public void run() {
                blinkOn = !blinkOn;
                // An alpha of 00 makes the red stroke transparent, so the border turns on and off
                // each second.
                styleBlink(dialog, "#FFFFFF", blinkOn ? "#FFFF0000" : "#00FF0000");
                // Posts itself again every second until release empties blinkHandler.
                blinkHandler.postDelayed(this, 1000);
            }
        };

        blinkHandler.postDelayed(toggleBlinkRunnable, 1000);
    }

    private void scheduleAlarms() {
        // alarmScheduled keeps a second showDialog call from scheduling a second pair of timers.
        if (!alarmScheduled) {
            alarmScheduled = true;

            long bcTimestamp = PrefsHelper.getLong2(context, PrefsHelper.dphVarsPref, "bc_recv_timestamps",
                    System.currentTimeMillis());
            int waitAlarmSeconds = 31;
            int expireAlarmSeconds = 30;

            // Both delays are in milliseconds, counted from the stored broadcast timestamp. If the
            // broadcast arrived 10 s ago, the late alarm fires in 21000 ms and expiry in 51000 ms.
            // A missing timestamp defaults to now, which gives about 31000 and 61000 ms.
            long waitSeconds = bcTimestamp + waitAlarmSeconds * 1000 - System.currentTimeMillis();
            long expireSeconds = (bcTimestamp + (waitAlarmSeconds + expireAlarmSeconds) * 1000) - System.currentTimeMillis();

            // Delays are never under one second, so for a request received more than 61 s ago both
            // timers fire after 1000 ms.
            waitSeconds = (waitSeconds < 1000) ? 1000 : waitSeconds;
            expireSeconds = (expireSeconds < 1000) ? 1000 : expireSeconds;

            handler.postDelayed(() -> TtsCallDialog.this.onLateAlarm(), waitSeconds);
            handler.postDelayed(() -> TtsCallDialog.this.onAlarmExpired(), expireSeconds);
        }
    }

    private void startSpeaking() {
        speakRequested = true;
        // The first call, or the first after stopSpeaking, creates the engine and speech starts in
        // onTtsInit. Later calls speak at once on the existing engine.
        if (tts == null) {
            tts = new TextToSpeech(context, initListener);
        } else {
            speakAddress();
        }
    }

    private void stopSound() {
        if (player != null) {
            player.stop();
            // Setting the field to null makes startAlarmSound build a fresh player the next time
            // it runs.
            player.release();
            player = null;
        }
    }

    private void stopSpeaking() {
        // Clearing the flag under the lock stops onDone from queuing another repeat. The engine is
        // shut down and set to null so the next startSpeaking creates a new one.
        synchronized (this) {
            speakRequested = false;
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void release() {
        dialog.dismiss();
        // Cancelling the timers keeps the late alarm from starting the beep after the dialog has
        // closed.
        handler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        stopSpeaking();
        stopSound();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    protected void styleBlink(Dialog dialog, String fillColor, String strokeColor) {
// set rounded borders to background of dialog
        View dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setShape(GradientDrawable.RECTANGLE);
        backgroundShape.setColor(Color.parseColor(fillColor));
        // Stroke width 10 and corner radius 30 are raw pixels.
        backgroundShape.setStroke(10, Color.parseColor(strokeColor));
        backgroundShape.setCornerRadius(30);
        dialogLayout.setBackground(backgroundShape);
    }

    public void showDialog() {
        // Timers and blinking start before the dialog is shown, and speech starts last.
        scheduleAlarms();
        startBlink();

        // auto_wait is reported once, and only for a matching request id.
        if (PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "auto_wait_answer_wid", "").equals(requestId)) {
            reportEvent("auto_wait");
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "auto_wait_answer_wid", "");
        }

        dialog.show();
        startSpeaking();
    }
}
