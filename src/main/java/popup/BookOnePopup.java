package popup;

import app.dph.popup.DphPopupBase;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.json.JSONObject;

/**
 * The booking key popup (type BOOK_Z_1): keys and give-up in the plain layout; a choice is the
 * typed "PP" that PopupReportHandler reports as "Y/1/<workid>/<key>".
 */
public class BookOnePopup extends DphPopupBase {

    public BookOnePopup(DphPopupActivity activity, DphTaskManager dphTaskManager, JSONObject popupObject) {
        super(activity, dphTaskManager, popupObject);
    }
}
