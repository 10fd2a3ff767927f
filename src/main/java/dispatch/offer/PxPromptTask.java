/*
 * Handles a Px prompt with up to four labelled keys. All fields are read from the top-level json
 * rather than a "data" object. The constructor marks each present key action with action "TAB" and
 * builds the dialog payload once. execute() sends an APx book request, starts a timer keyed by
 * wid, shows the dialog and opens a chat room for the offer. When the timer finishes, it only
 * posts a PP/7 event and reports no answer.
 */
package dispatch.offer;

import app.api.DateFormats;
import app.api.SocketMessages;
import app.config.AppState;
import app.errors.CrashLog;
import app.resources.NetworkStatus;

import android.os.CountDownTimer;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;
import events.EventMessage;

import app.dph.base.BaseDphTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PxPromptTask extends BaseDphTask {
    private final String svcid;
    private final String wid;
    private final String msg;
    private final String key1;
    private final String key2;
    private final String key3;
    private final String key4;
    private final String giveupKey;

    private final JSONObject key1Action;
    private final JSONObject key2Action;

    private final JSONObject key3Action;
    private final JSONObject key4Action;

    private final int timeout;
    private final long expirationTime;

    private final JSONObject px;

    public PxPromptTask(DphTaskManager dphTaskManager, JSONObject jsonDataNode) throws JSONException {
        super(dphTaskManager, jsonDataNode);
        this.svcid = jsonHeader.getString("svcid");
        // wid, timeout and msg are required and throw JSONException when missing. The key labels
        // default to "", and giveupKey defaults to "放棄".
        this.wid = json.getString("wid");
        this.key1 = json.optString("key1");
        this.key2 = json.optString("key2");
        this.key3 = json.optString("key3");
        this.key4 = json.optString("key4");
        this.giveupKey = json.optString("giveupKey", "放棄");
        this.timeout = json.getInt("timeout");
        // Whole seconds plus timeout. For example, 5,000,900 ms and a timeout of 20 give 5020.
        expirationTime = System.currentTimeMillis() / 1000 + timeout;
        this.msg = json.getString("msg");
        // optJSONObject returns the nested object itself, so the "TAB" tag is also written into
        // json. An absent or non-object action stays null and is skipped.
        key1Action = json.optJSONObject("key1Action");
        if (key1Action != null)
            key1Action.put("action", "TAB");

        key2Action = json.optJSONObject("key2Action");
        if (key2Action != null)
            key2Action.put("action", "TAB");

        key3Action = json.optJSONObject("key3Action");
        if (key3Action != null)
            key3Action.put("action", "TAB");

        key4Action = json.optJSONObject("key4Action");
        if (key4Action != null)
            key4Action.put("action", "TAB");

        // Must come last, because buildPx reads every field above.
        this.px = buildPx();
    }

    /**
     * The same text goes under both "msg" and "mdtMsg". Null actions are left out entirely. A
     * failed put is logged, and the keys added before it remain.
     */
    private JSONObject buildPx() {
        final JSONObject px = new JSONObject();
        try {
            px.put("expiration_time", expirationTime);
            px.put("svcid", svcid);
            px.put("msg", msg);
            px.put("mdtMsg", msg);
            px.put("workid", wid);
            px.put("key1", key1);
            px.put("key2", key2);
            px.put("key3", key3);
            px.put("key4", key4);
            px.put("giveupKey", giveupKey);
            if (key1Action != null)
                px.put("key1Action", key1Action);
            if (key2Action != null)
                px.put("key2Action", key2Action);
            if (key3Action != null)
                px.put("key3Action", key3Action);
            if (key4Action != null)
                px.put("key4Action", key4Action);
            px.put("type", "Px");
            px.put("json", rawJson);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        return px;
    }

    /**
     * Unlike sendAnswer-style payloads, this request carries no ext_dat. "bk" is "0" in the
     * foreground and "1" in the background.
     */
    private void sendBookRequest() throws JSONException {
        final JSONObject jsonBook = new JSONObject();
        jsonBook.put("cmd", "APx");
        jsonBook.put("wid", wid);
        jsonBook.put("ts", DateFormats.currentTimestamp());
        jsonBook.put("bk", NetworkStatus.isForeground() ? "0" : "1");
        jsonBook.put("st", AppState.loginStatus);
        jsonBook.put("mt", AppState.workStatus);
        // A JSONException from the puts above escapes to execute(), so the timer, dialog and chat
        // room are all skipped.
        manager.sendBaseUpJson("book", "ggs", false, jsonBook.toString());
    }

    private void startCountdown(String wid, int countdown) {
        // The interval equals the duration, so onTick is empty. The long math turns 20 into 20000
        // ms.
        manager.registerTimer(wid, new CountDownTimer(countdown * 1000L, countdown * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Expiry only raises the event; no answer is reported on timeout.
                EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "7", "Px")));
            }
        });
        manager.getTimer(wid).start();
    }

    public void execute() throws JSONException {
        // The order matters: book request first, then the timer, then the dialog, and the chat
        // room last.
        sendBookRequest();
        startCountdown(wid, timeout);
        manager.showDialog(px);
        manager.openChatRoom(wid, "預約單", "Book");
    }
}
