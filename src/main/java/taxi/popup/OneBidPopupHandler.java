/*
 * Handles a key press on a one-bid popup by showing a local message only; no server command is
 * sent. For keys 1 to 4 the message depends on the popup's "isOneBidMode" flag or includes its
 * "keyText"; key 5 or 7 and key 6 get fixed messages. The pending popup is then cleared and STS
 * plus BG_PF or PF posted, as in the other handlers.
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

public abstract class OneBidPopupHandler extends PopupHelper
{
    public static void handleOneBidPopup(final DphTaskManager dphTaskManager, final int keyCode, final JSONObject jsonObject) throws JSONException {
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
        // "data" is required; if it is missing, JSONException is thrown before any message or
        // state change.
        final JSONObject data = jsonObject.getJSONObject("data");
        if (key >= 1 && key <= 4) {
            final boolean oneBidMode = data.optBoolean("isOneBidMode", false);
            // Empty when "keyText" is absent, giving a message with nothing between the label
            // words.
            final String keyText = data.optString("keyText");
            if (oneBidMode) {
                dphTaskManager.showDownMessage(DateFormats.currentTime() + "『班出要去鍵』");
            }
            else {
                dphTaskManager.showDownMessage(DateFormats.currentTime() + "『班出" + keyText + "鍵』");
            }
        }
        else if (key == 5) {
            dphTaskManager.showDownMessage(DateFormats.currentTime() + " 班出逾時未答。享優先權的頭班未出，會被除班，停止報班幾分鐘。建議您首頁按增收，打開班出單蓋過其他單，避免班出單被擋");
        }
        else if (keyCode == 6) {
            dphTaskManager.showDownMessage(DateFormats.currentTime() + " 班出按放棄，享優先權頭班未出會被除班與禁班");
        }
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
