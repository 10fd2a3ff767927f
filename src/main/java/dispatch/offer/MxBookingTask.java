/*
 * Handles one Mx offer from a dispatch message. The constructor reads the header's svcid and the
 * "data" fields through the inherited json and jsonHeader, then builds the dialog payload once.
 * execute() first sends an AMx book request upstream through the manager. It then either reports
 * an answer with bid "x" at once, or starts a countdown timer keyed by wid and shows the dialog.
 * When that timer finishes, it posts a PP/7 event on the EventBus and reports an answer with bid
 * "0" and reread "1".
 */
package dispatch.offer;

import app.api.DateFormats;
import app.api.SocketMessages;
import app.config.AppState;
import app.config.EventReporter;
import app.errors.CrashLog;
import app.resources.NetworkStatus;

import android.os.CountDownTimer;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;
import events.EventMessage;

import app.dph.base.BaseDphTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MxBookingTask extends BaseDphTask {

    private final String svcId;
    private final String wid;
    private final String msg;
    private final String to_msg;
    private final String mdt_msg;
    private final String fare_str;
    private final String show_time;
    private final String book_time;
    private final int countdown;
    private final double gpsy;
    private final double gpsx;
    private final String key1_txt;

    private final long expirationTime;

    /**
     * Built once in the constructor and handed unchanged to showDialog. Its expiration_time is
     * therefore fixed at construction, not at display.
     */
    private final JSONObject dfmx;

    public MxBookingTask(DphTaskManager dphTaskManager, JSONObject jsonDataNode) throws JSONException {
        super(dphTaskManager, jsonDataNode);
        this.svcId = jsonHeader.getString("svcid");
        // Every "data" field read with getX is required, so a missing or mistyped one throws
        // JSONException and no task is created. Only to_msg is optional, and it falls back to "".
        final JSONObject data = json.getJSONObject("data");
        this.wid = data.getString("wid");
        this.msg = data.getString("msg");
        this.to_msg = data.optString("to_msg");
        this.mdt_msg = data.getString("mdt_msg");
        this.fare_str = data.getString("fare_str");
        this.show_time = data.getString("show_time");
        this.book_time = data.getString("book_time");
        this.countdown = data.getInt("countdown");
        this.gpsy = data.getDouble("gpsy");
        this.gpsx = data.getDouble("gpsx");
        this.key1_txt = data.getString("key1_txt");
        // Both values come from the top-level json, not from "data". A missing idle_flag reads as
        // 0, which makes idleFlag false, and a missing ext_dat becomes "{}".
        this.idleFlag = json.optInt("idle_flag") == 1;
        this.ext_dat = json.optString("ext_dat", "{}");
        // Expiry is in whole seconds, and the integer division truncates. For example, 5,000,900
        // ms becomes 5000 s, and with countdown 30 the result is 5030.
        expirationTime = System.currentTimeMillis() / 1000 + countdown;
        // Must stay last, because buildDfmx reads every field assigned above.
        this.dfmx = buildDfmx();
    }


    private final boolean idleFlag;
    private final String ext_dat;

    /**
     * If a put throws, the exception is logged and the object is returned holding only the keys
     * added before the failure. org.json rejects non-finite doubles such as the gps values.
     */
    private JSONObject buildDfmx() {
        final JSONObject dfmx = new JSONObject();
        try {
            dfmx.put("expiration_time", expirationTime);
            dfmx.put("svcid", svcId);
            dfmx.put("onCarMsg", msg);
            dfmx.put("offCarMsg", to_msg);
            dfmx.put("mdtMsg", mdt_msg);
            dfmx.put("fareText", fare_str);
            dfmx.put("showTime", show_time);
            dfmx.put("bookTime", book_time);
            dfmx.put("workid", wid);
            dfmx.put("gpsx", gpsx);
            dfmx.put("gpsy", gpsy);
            dfmx.put("key1Text", key1_txt);
            dfmx.put("ext_data", parseExtData());
            dfmx.put("giveUpKey", "放棄");
            dfmx.put("type", "Mx");
            dfmx.put("json", rawJson);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        return dfmx;
    }

    /**
     * An unparsable ext_dat yields an empty object instead of an exception. Each call parses anew,
     * so every payload gets its own instance.
     */
    private JSONObject parseExtData() {
        try {
            return new JSONObject(ext_dat);
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    private void sendBookRequest() throws JSONException {
        final JSONObject jsonBook = new JSONObject();
        jsonBook.put("cmd", "AMx");
        jsonBook.put("wid", wid);
        jsonBook.put("ts", DateFormats.currentTimestamp());
        // "0" means the app is in the foreground and "1" means it is in the background.
        jsonBook.put("bk", NetworkStatus.isForeground() ? "0" : "1");
        jsonBook.put("st", AppState.loginStatus);
        jsonBook.put("mt", AppState.workStatus);
        jsonBook.put("ext_dat", parseExtData());
        // A JSONException from any put above escapes to execute(), which then neither starts the
        // timer nor shows the dialog.
        manager.sendBaseUpJson("book", "ggs", false, jsonBook.toString());
    }

    /**
     * Position comes from AppState's current map coordinates, not from the offer's gpsx/gpsy. The
     * vehicle identifiers are also read from AppState fields at the moment of sending.
     */
    private void sendAnswer(String bid, boolean reread) {
        final JSONObject jsonAnswer = new JSONObject();
        try {
            jsonAnswer.put("mid", AppState.pageSix);
            jsonAnswer.put("wid", wid);
            // "1" when AppState reports state zero or eight, otherwise "0".
            jsonAnswer.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            jsonAnswer.put("bid", bid);
            jsonAnswer.put("gpsy", AppState.getMapLat());
            jsonAnswer.put("gpsx", AppState.getMapLng());
            jsonAnswer.put("mvpn", AppState.pageFourteen);
            jsonAnswer.put("carno", AppState.pageTwelve);
            jsonAnswer.put("pin12", AppState.pageSixteen);
            jsonAnswer.put("carid", AppState.pageThirteen);
            jsonAnswer.put("reread", reread ? "1" : "0");
            jsonAnswer.put("ext_dat", parseExtData());

        } catch (JSONException jsonException) {
            CrashLog.logMessage("Build Mx Json Answer Failed");
            CrashLog.logException(jsonException);
            jsonException.printStackTrace();
        }
        // Runs even after a build failure, so a partially filled answer can still be reported.
        EventReporter.report(manager, jsonAnswer);
    }

    private void startCountdown(String wid, int countdown) {
        // The tick interval equals the whole duration, so onTick has nothing to do. The long
        // multiplication keeps large countdowns from overflowing an int: 30 gives 30000 ms.
        manager.registerTimer(wid, new CountDownTimer(countdown * 1000L, countdown * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // On timeout, answer with bid "0" and ask for a reread
            @Override
            public void onFinish() {
                EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "7", "Mx")));
                sendAnswer("0", true);
            }
        });
        // Starts the timer as stored in the manager under wid.
        manager.getTimer(wid).start();
    }

    public void execute() throws JSONException {
        // The book request always goes out before the idle check, whichever branch follows.
        sendBookRequest();
        // Idle-flagged offers are answered at once with bid "x" instead of being shown
        if (idleFlag && (AppState.isStateZeroOrEight() || !AppState.isLoginStatusZero())) {
            sendAnswer("x", false);
        } else {
            // Reached when the flag is off, or when the state is neither zero nor eight and the
            // login status is zero. The timer starts before the dialog is shown.
            startCountdown(wid, countdown);
            manager.showDialog(dfmx);
        }

    }
}
