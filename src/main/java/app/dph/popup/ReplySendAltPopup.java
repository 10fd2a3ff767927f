package app.dph.popup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.api.SocketMessages;

import org.json.JSONObject;

/**
 * Behaves the same as ReplySendPopup: only a PP message is sent, with no bid record.
 */
public class ReplySendAltPopup extends DphPopupBase {

    public ReplySendAltPopup(DphPopupActivity activity, DphTaskManager dphTaskManager, JSONObject popupObject) {
        super(activity, dphTaskManager, popupObject);
    }

    @Override
    public void onAttach(Context context) {

    }

    /**
     * 覆寫 submitChoice， submit 後隱藏並 dismiss
     */
    @Override
    public synchronized void submitChoice(int index) {
        // Synchronized on the popup, so overlapping submits run one at a time. The index is sent
        // as PP message text along with the order type.
        hideViews();
        stopTimers();
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "" + index, orderType)));

        dismiss();
    }

    @Override
    public void onHide() {
    }

}
