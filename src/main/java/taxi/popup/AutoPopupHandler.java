/*
 * Handles a key press or timeout on an automatic dispatch popup, reading and updating the static
 * fields in AppState. Nothing happens when loginStatus is already positive (the pending popup is
 * only discarded) or when no popup is pending. Keys below 5 send a bid command to the server
 * unless the trip or state checks refuse it. Key 6 sends "b" and key 5 or 7 sends "0". Every
 * non-early path then clears the pending popup, posts STS, and posts BG_PF for key 7 or PF
 * otherwise.
 */
package taxi.popup;

import app.config.AppState;

import app.api.DateFormats;
import app.api.SocketMessages;

import android.util.Log;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

import location.LogDatabase;

import events.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AutoPopupHandler extends PopupHelper
{
    public static void handleAutoPopup(final DphTaskManager dphTaskManager, final JSONObject jsonObject) throws JSONException {
        // Clearing settingsObject here keeps a stale popup from being handled after loginStatus
        // drops back.
        if (AppState.loginStatus > 0) {
            AppState.settingsObject = null;
            return;
        }
        if (AppState.settingsObject == null) {
            return;
        }
        Log.d("AUTO_POPUP", "PopupPress.");
        // "argStr" is required: a missing or non-integer value throws before any state changes,
        // while the three optional fields default to -1.
        final int argument = jsonObject.getInt("argStr");
        final int autoBid = jsonObject.optInt("auto_bid", -1);
        final int distance = jsonObject.optInt("distance", -1);
        final int duration = jsonObject.optInt("duration", -1);
        final int key = PopupHelper.normalizeKey(argument);
        final boolean background = PopupHelper.isBackgroundKey(argument);
        final String workId = PopupHelper.getWorkId(AppState.settingsObject);
        // Every key below 5 takes this branch, including 0 and negatives. A confirmed trip
        // (tripState > 0) is checked first and sends "x", then isStateZeroOrEight sends "-6"; only
        // otherwise is the key sent as a bid.
        if (key < 5) {
            if (AppState.tripState > 0) {
                dphTaskManager.sendCommand("At/" + workId + "/x/" + DateFormats.currentTimestamp());
                dphTaskManager.showDownMessage("已有確認單，不搶答");
            }
            else if (AppState.isStateZeroOrEight()) {
                dphTaskManager.sendCommand("At/" + workId + "/-6/" + DateFormats.currentTimestamp());
                dphTaskManager.showDownMessage("載客不接受派車");
            }
            else {
                final String logSuffix = AppState.getLogSuffix();
                // Example: key 2 with all optional fields absent sends
                // "At/<workid>/2/<timestamp><suffix>/-1/-1/-1".
                dphTaskManager.sendCommand("At/" + workId + "/" + key + "/" + DateFormats.currentTimestamp() + logSuffix + "/" + autoBid + "/" + duration + "/" + distance);
                // Empty for a key outside 1..4, so key 0 produces empty brackets or an empty
                // extraCode.
                final String keyText = getKeyValue(key, AppState.settingsObject);
                // When queueStatus is 1, the key text up to its first "分" is stored in extraCode
                // (for example "10分" becomes "10") instead of showing a notice.
                if (AppState.queueStatus == 1) {
                    final int minuteIndex = keyText.indexOf("分");
                    if (minuteIndex == -1) {
                        AppState.extraCode = keyText;
                    }
                    else {
                        AppState.extraCode = keyText.substring(0, minuteIndex);
                    }
                }
                else {
                    final String s = "『" + keyText + "』";
                    dphTaskManager.showMaleNotice(s + " " + DateFormats.currentTime());
                }
                // Marks the bid as made: loginStatus is set both as the field and through
                // postValue, so observers are updated from any thread; trip and queue counters
                // reset and a 30-unit timer tagged "waitBc" starts.
                AppState.loginStatus = 1;
                AppState.loginStatusData.postValue(1);
                AppState.tripState = 0;
                AppState.queueIndex = 0;
                dphTaskManager.clearPopupState();
                dphTaskManager.startWaitTimer(30L, "waitBc");
                final LogDatabase logSender = LogDatabase.getInstance(dphTaskManager);
                // Only when stepIndex is 1; a failing put is printed and the partly filled request
                // is still sent.
                if (AppState.stepIndex == 1) {
                    final JSONObject maskRequest = new JSONObject();
                    try {
                        maskRequest.put("db", "log");
                        maskRequest.put("action", "updateMaskMode");
                        maskRequest.put("maskMode", 1);
                        maskRequest.put("wid", workId);
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    logSender.request(maskRequest);
                }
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
        // Also reached for keys above 7 that match no branch, which send nothing but still close
        // the popup.
        AppState.settingsObject = null;
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("STS", "")));
        if (background) {
            PopupHelper.notifyBackground(true);
        }
        else {
            EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("PF", "")));
        }
    }
}
