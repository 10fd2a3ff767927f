package popup;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import taxi.popup.PopupReportHandler;

/**
 * The key pressed on a M1 (ReplySendPopup) popup (a "PP" command): reported like the other key popups, as
 * "Y/1/<workid>/<key>" for the pending popup (PopupReportHandler), whose countdown ends.
 */
public abstract class PopupTimeHandler {
    public static void handle(final DphTaskManager dphTaskManager, final int keyCode) {
        PopupReportHandler.handlePressWithSource(dphTaskManager, keyCode, "book");
    }
}
