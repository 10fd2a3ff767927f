package app.dph.popup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.api.SocketMessages;

import org.json.JSONObject;

/**
 * Popup that posts a "PP" event built with svcId, then calls dismissHook before ending the
 * selection.
 */
public class HookedPopup extends DphPopupBase {
    public HookedPopup(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        super(activity, manager, json);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPrepare(Context context) {
    }

    /**
     * Empty here. It is public and not final, and onOptionSelected calls it after posting.
     */
    public void dismissHook() {
    }

    @Override
    public synchronized void onOptionSelected(int option) {
        beginSelect();
        stopTimers();
        EventBus eventBus = EventBus.getDefault();
        EventMessage msg = new EventMessage(SocketMessages.buildTypedMessage("PP", "" + option, type, svcId));
        eventBus.post(msg);
        dismissHook();
        endSelect();
    }
}
