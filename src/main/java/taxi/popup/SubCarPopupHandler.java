/*
 * Handles a key press on a main/sub car popup by showing a local message only, without sending a
 * server command. Keys 1 to 4 show a message that depends on "isOneBidMode" or includes "keyText"
 * from the message's "data" object; key 5 or 7 and key 6 show fixed messages. The pending popup is
 * then cleared, STS posted, then BG_PF for key 7 or PF otherwise. The usual guards on loginStatus
 * and a pending popup apply first.
 */
package taxi.popup;

import app.config.AppState;

import android.util.Log;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.api.DateFormats;
import app.api.SocketMessages;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubCarPopupHandler extends PopupHelper
{
    public static void handleSubCarPopup(final DphTaskManager dphTaskManager, final int keyCode, final JSONObject jsonObject) throws JSONException {
        if (AppState.loginStatus > 0) {
            AppState.settingsObject = null;
            return;
        }
        if (AppState.settingsObject == null) {
            return;
        }
        Log.d("AUTO_POPUP", "PopupPress.");
        final int key = PopupHelper.normalizeKey(keyCode);
        final boolean background = PopupHelper.isBackgroundKey(keyCode);
        // "data" must be present; otherwise JSONException is thrown before the pending popup is
        // cleared.
        final JSONObject data = jsonObject.getJSONObject("data");
        if (key >= 1 && key <= 4) {
            final boolean oneBidMode = data.optBoolean("isOneBidMode", false);
            // Empty when absent, so the message then has nothing between its label words.
            final String keyText = data.optString("keyText");
            if (oneBidMode) {
                dphTaskManager.showDownMessage(DateFormats.currentTime() + "『正、副車要去鍵』");
            }
            else {
                dphTaskManager.showDownMessage(DateFormats.currentTime() + "『正、副車" + keyText + "鍵』");
            }
        }
        else if (key == 5) {
            dphTaskManager.showDownMessage(DateFormats.currentTime() + "正、副車逾時未答。首頁設2公里自動派，好單不漏接。打Ｘ，不擋後單。");
        }
        else if (key == 6) {
            dphTaskManager.showDownMessage(DateFormats.currentTime() + "正、副車按放棄");
        }
        AppState.settingsObject = null;
        Log.d("POPUP_INFO", "popupinfo = null, bx press");
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("STS", "")));
        if (background) {
            PopupHelper.notifyBackground(true);
        }
        else {
            EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("PF", "")));
        }
    }
}
