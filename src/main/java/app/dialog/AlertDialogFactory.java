package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import app.api.SocketMessages;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pending popup whose showMode is "alert", shown as a dialog on the main screen instead of the
 * popup screen: its title (notifyMsg) and msg, one button per key (key1..key4) and the give-up key.
 * A button answers like a popup key, with the typed "PP" of the popup's type; a key that carries a
 * "TAB" action (keyNAction, set by DphTaskManager) also jumps to its page (JUMP_TAB).
 */
public abstract class AlertDialogFactory extends DialogBase {

    public static Dialog createAlertDialog(Activity activity, String popupJson) throws JSONException {
        JSONObject popup = new JSONObject(popupJson);
        ButtonDialog builder = new ButtonDialog(activity);
        builder.setTitle(popup.optString("notifyMsg", "提示"));
        builder.setMessage(popup.optString("msg"));
        builder.setCloseVisible(false);
        builder.setCancelable(false);
        for (int key = 1; key <= 4; key++) {
            addKey(activity, builder, popup, key, popup.optString("key" + key));
        }
        addKey(activity, builder, popup, 6, popup.optString("giveUpKey"));
        return builder.getDialog();
    }

    private static void addKey(Activity activity, ButtonDialog builder, JSONObject popup, int key, String label) {
        if (label.isEmpty()) {
            return;
        }
        builder.addButton(ButtonDialog.createTextView(activity, label, Color.parseColor(key == 6 ? dangerColor : accentColor)), (dialog, view) -> {
            dialog.dismiss();
            EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", String.valueOf(key), popup.optString("type"))));
            JSONObject action = popup.optJSONObject("key" + key + "Action");
            if (action != null && action.optString("action").equals("TAB")) {
                try {
                    JSONObject jump = new JSONObject(action.toString()).put("cmd", "JUMP_TAB");
                    EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("system", jump)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
