package taxi.popup;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

public abstract class PopupReportHandler extends PopupHelper
{
    public static void handleDefault(final DphTaskManager dphTaskManager, final int keyCode) {
        handlePressWithSource(dphTaskManager, keyCode, "dph");
    }
    
    /**
     * Unlike the other handlers, this ignores loginStatus and reports every press while a popup is
     * pending. Keys up to 4 report their number, 5 and 7 report "0", and 6 reports "b". For
     * example, key 7 sends "Y/1/<workid>/0". The answered popup's countdown ends.
     */
    public static void handlePressWithSource(final DphTaskManager dphTaskManager, final int keyCode, final String source) {
        if (AppState.settingsObject == null) {
            return;
        }
        dphTaskManager.clearPopupState();
        final int key = PopupHelper.normalizeKey(keyCode);
        final boolean background = PopupHelper.isBackgroundKey(keyCode);
        final String workId = PopupHelper.getWorkId(AppState.settingsObject);
        String keyLabel;
        if (key <= 4) {
            keyLabel = String.valueOf(key);
        }
        else if (key == 5) {
            keyLabel = "0";
        }
        else if (key == 6) {
            keyLabel = "b";
        }
        else {
            keyLabel = "";
        }
        dphTaskManager.sendBaseUpGgsStr(source, "Y/1/" + workId + "/" + keyLabel, false);
        AppState.settingsObject = null;
        PopupHelper.notifyBackground(background);
    }
}
