package app.dph.popup;

import app.config.AppState;
import app.api.SocketMessages;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.json.JSONObject;

/**
 * Voice popup. It plays a beep on prepare and stops it once an option is selected.
 */
public class VoicePopup extends DphPopupBase {
    public VoicePopup(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        super(activity, manager, json);
    }

    @Override
    public void onReady() {
    }

    @Override
    public boolean isVoiceEnabled() {
        return AppState.isStateOneOrNine();
    }

    @Override
    public void onPrepare(Context context) {
        EventBus eventBus = EventBus.getDefault();
        // Beeps only when timeout is above 300 and AppState is in state one or nine.
        if (timeout <= 300) return;
        if (!AppState.isStateOneOrNine()) return;
        if (beepType.equals("0")) {
            eventBus.post(new EventMessage(SocketMessages.dphCommand("PLAY_POPUP_VOICE", "beep_5671_160")));
        } else if (beepType.equals("1")) {
            eventBus.post(new EventMessage(SocketMessages.dphCommand("PLAY_POPUP_VOICE", "beep_1234567_1")));
        } else {
            eventBus.post(new EventMessage(SocketMessages.dphCommand("PLAY_POPUP_VOICE", "beep_3456_160")));
        }
    }

    public void stopVoice() {
        EventMessage msg = new EventMessage(SocketMessages.dphCommand("STOP_POPUP_VOICE", ""));
        EventBus.getDefault().post(msg);
    }

    @Override
    public synchronized void onOptionSelected(int option) {
        beginSelect();
        stopTimers();
        EventMessage msg = new EventMessage(SocketMessages.buildTypedMessage("PP", "" + option, type, svcId));
        EventBus.getDefault().post(msg);
        // The stop is posted after the "PP" event and before endSelect.
        stopVoice();
        endSelect();
    }
}
