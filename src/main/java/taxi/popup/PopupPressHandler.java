/*
 * Handles a plain popup key press with the same decision flow as the automatic handler but without
 * reading any JSON message. Keys below 5 either bid or send the refusal codes "x" or "-6", key 6
 * sends "b", and key 5 or 7 sends "0". Compared with the automatic handler, the bid command
 * carries no log suffix, bid, duration or distance, the notice is always shown, and no mask
 * request is sent. Afterwards only BG_PF for key 7 is posted, with no STS or PF event.
 */
package taxi.popup;

import app.config.AppState;

import app.api.DateFormats;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

public abstract class PopupPressHandler extends PopupHelper
{
    public static void handlePopupPress(final DphTaskManager dphTaskManager, final int keyCode) {
        // Discards the pending popup without reporting anything when loginStatus is already
        // positive.
        if (AppState.loginStatus > 0) {
            AppState.settingsObject = null;
            return;
        }
        if (AppState.settingsObject == null) {
            return;
        }
        final int key = PopupHelper.normalizeKey(keyCode);
        final boolean background = PopupHelper.isBackgroundKey(keyCode);
        final String workId = PopupHelper.getWorkId(AppState.settingsObject);
        if (key < 5) {
            // The confirmed-trip check comes before isStateZeroOrEight, so a confirmed trip always
            // sends "x".
            if (AppState.tripState > 0) {
                dphTaskManager.sendCommand("At/" + workId + "/x/" + DateFormats.currentTimestamp());
                dphTaskManager.showDownMessage("已有確認單，不搶答");
            }
            else if (AppState.isStateZeroOrEight()) {
                dphTaskManager.sendCommand("At/" + workId + "/-6/" + DateFormats.currentTimestamp());
                dphTaskManager.showDownMessage("載客不接受派車");
            }
            else {
                // Example: key 3 sends "At/<workid>/3/<timestamp>".
                dphTaskManager.sendCommand("At/" + workId + "/" + key + "/" + DateFormats.currentTimestamp());
                final String s = "『" + getKeyValue(key, AppState.settingsObject) + "』";
                dphTaskManager.showMaleNotice(s + " " + DateFormats.currentTime());
                // Same bookkeeping as an accepted automatic bid: loginStatus set directly and via
                // postValue, trip and queue reset, popup state cleared and the "waitBc" timer
                // started.
                AppState.loginStatus = 1;
                AppState.loginStatusData.postValue(1);
                AppState.tripState = 0;
                AppState.queueIndex = 0;
                dphTaskManager.clearPopupState();
                dphTaskManager.startWaitTimer(30L, "waitBc");
            }
        }
        else if (key == 6) {
            dphTaskManager.sendCommand("At/" + workId + "/b/" + DateFormats.currentTimestamp());
            dphTaskManager.showMaleNotice("放棄鍵 " + DateFormats.currentTime());
            dphTaskManager.resetDutyState();
        }
        else if (key == 5) {
            dphTaskManager.sendCommand("At/" + workId + "/0/" + DateFormats.currentTimestamp());
            dphTaskManager.showDownMessage("逾時未按鍵");
            dphTaskManager.resetDutyState();
        }
        // Cleared on every path past the guards, including unmatched keys above 7.
        AppState.settingsObject = null;
        PopupHelper.notifyBackground(background);
    }
}
