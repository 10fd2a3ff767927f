package app.dph.popup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.api.SocketMessages;

import org.json.JSONObject;

/**
 * Direct popup: it has no give-up text, and a selection only posts a typed "PP" event.
 */
public class DirectPopup extends DphPopupBase {
    public DirectPopup(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        super(activity, manager, json);
        // Cleared after the base constructor, so any give-up text set there is discarded.
        giveUpText = "";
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
        // Unlike the other popups, the event is posted after endSelect, outside the select
        // bracket.
        endSelect();
        EventMessage msg = new EventMessage(SocketMessages.dphTypedMessage("PP", "" + option, type));
        EventBus.getDefault().post(msg);
    }
}
