package popup;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.json.JSONObject;

/**
 * The shift-out offer (type BP): the bid popup of BidPopupBx; its choices go to
 * OneBidPopupHandler.
 */
public class BidPopupBp extends BidPopupBx {

    public BidPopupBp(DphPopupActivity activity, DphTaskManager dphTaskManager, JSONObject popupObject) {
        super(activity, dphTaskManager, popupObject);
    }
}
