/*
 * Static helpers shared by the popup handlers. They turn raw key codes into the values the
 * handlers branch on, where 7 is a background timeout that also counts as 5. They read the
 * "workid" and "key1".."key4" strings from the pending popup JSON, returning an empty string after
 * printing the stack trace when a field is missing. notifyBackground posts the BG_PF event.
 */
package taxi.popup;

import app.api.SocketMessages;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PopupHelper
{
    /**
     * Handlers call both this and normalizeKey on the raw code, because normalizing turns 7 into 5
     * and would lose the background flag.
     */
    protected static boolean isBackgroundKey(final int keyCode) {
        return keyCode == 7;
    }
    
    /**
     * Only keys 1 to 4 have labels, read from "key1" to "key4"; any other key, or a missing field,
     * returns "".
     */
    protected static String getKeyValue(final int keyCode, final JSONObject popupInfo) {
        String value = "";
        if (keyCode <= 4 && keyCode >= 1) {
            try {
                value = popupInfo.getString("key" + keyCode);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }
    
    protected static String getWorkId(final JSONObject popupInfo) {
        String string = "";
        try {
            string = popupInfo.getString("workid");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return string;
    }
    
    /**
     * Posts BG_PF only for true; false does nothing.
     */
    protected static void notifyBackground(final boolean background) {
        if (background) {
            EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("BG_PF", "")));
        }
    }
    
    // Key 7 is handled like a timeout (key 5).
    protected static int normalizeKey(final int keyCode) {
        if (keyCode == 7) {
            return 5;
        }
        return keyCode;
    }
}
