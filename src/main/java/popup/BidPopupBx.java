package popup;

import app.dph.popup.BidChoicePopup;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.json.JSONObject;

/**
 * The first-round offer (type Bx): the same four-tier bid popup as Bx2, under the names
 * DphPopupActivity calls for it. Its choices go to SubCarPopupHandler.
 */
public class BidPopupBx extends BidChoicePopup {

    public BidPopupBx(DphPopupActivity activity, DphTaskManager dphTaskManager, JSONObject popupObject) {
        super(activity, dphTaskManager, popupObject);
    }

    public void setupCountdown() {
        initTaskViews();
    }

    public boolean isEstimateValid() {
        return isSingleButton();
    }

    public void setTimedOut(boolean timedOut) {
        setSingleButton(timedOut);
    }

    public void setDistance(int distance) {
        setAppDistance(distance);
    }

    public void setDuration(int duration) {
        setAppDuration(duration);
    }
}
