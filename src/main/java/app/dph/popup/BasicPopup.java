package app.dph.popup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.api.SocketMessages;

import org.json.JSONObject;

/**
 * Popup that only posts a typed "PP" event for the chosen option. It overrides onReady and
 * onPrepare as no-ops.
 */
public class BasicPopup extends DphPopupBase {
    public BasicPopup(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        super(activity, manager, json);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPrepare(Context context) {
    }

    @Override
    public synchronized void onOptionSelected(int option) {
        beginSelect();
        stopTimers();
        EventBus eventBus = EventBus.getDefault();
        // Posted while still inside the select bracket, before endSelect.
        EventMessage msg = new EventMessage(SocketMessages.dphTypedMessage("PP", "" + option, type));
        eventBus.post(msg);
        endSelect();
    }
}
