package app.prompt;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import taxi.popup.PopupReportHandler;

/**
 * The key pressed on a popup of another service (a "PP" of that svcid): reported to that service
 * as "Y/1/<workid>/<key>" (PopupReportHandler); the popup's countdown ends.
 */
public abstract class PromptHandler {
    public static void handle(DphTaskManager manager, int keyCode, String svcId) {
        PopupReportHandler.handlePressWithSource(manager, keyCode, svcId);
    }
}
