package app.dph.popup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.api.SocketMessages;

import org.json.JSONObject;

public class SimplePopup extends DphPopupBase {
    public SimplePopup(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        super(activity, manager, json);
        // Cleared after the base constructor, so this popup never shows give-up text.
        giveUpText = "";
    }

    @Override
    public void onPrepare(Context context) {
    }

    @Override
    public synchronized void onOptionSelected(int option) {
        // The event is posted between stopTimers and endSelect, inside the select bracket.
        beginSelect();
        stopTimers();
        EventBus eventBus = EventBus.getDefault();
        EventMessage msg = new EventMessage(SocketMessages.dphTypedMessage("PP", "" + option, type));
        eventBus.post(msg);
        endSelect();
    }
}
