/*
 * Handles an Mx offer without sending any book request. execute() either reports an answer with
 * bid "x" at once, or starts a countdown timer keyed by wid and shows a dialog typed "Mxg". Fields
 * come from the header's svcid, the "data" object and the top-level idle_flag and ext_dat. The
 * dialog payload is built once in the constructor. When the timer finishes, it posts a PP/7 event
 * tagged "Mx" and reports an answer with bid "0" and reread "1".
 */
package dispatch.offer;

import app.api.SocketMessages;
import app.config.AppState;
import app.config.EventReporter;
import app.errors.CrashLog;

import android.os.CountDownTimer;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;
import events.EventMessage;

import app.dph.base.BaseDphTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MxQuickTask extends BaseDphTask {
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

    private final boolean idleFlag;
    private final String ext_dat;
    private final long expirationTime;
    private final JSONObject dfmx;

    /**
     * A missing required "data" field makes a getX call throw JSONException, so the task is never
     * created. A missing idle_flag means false, and ext_dat falls back to "{}".
     */
    public MxQuickTask(DphTaskManager dphTaskManager, JSONObject jsonDataNode) throws JSONException {
        super(dphTaskManager, jsonDataNode);
        this.svcId = jsonHeader.getString("svcid");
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
        this.idleFlag = json.optInt("idle_flag") == 1;
        this.ext_dat = json.optString("ext_dat", "{}");
        // Whole seconds plus countdown. For example, 5,000,900 ms and a countdown of 30 give 5030.
        expirationTime = System.currentTimeMillis() / 1000 + countdown;

        // Must follow every assignment above, because buildDfmx reads them all.
        this.dfmx = buildDfmx();
    }

    /**
     * ext_data is stored as the raw string, unparsed. A failed put is logged, and the keys added
     * so far remain.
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
            // Passing the string means a malformed ext_dat cannot fail here.
            dfmx.put("ext_data", ext_dat);
            dfmx.put("giveupKey", "放棄");
            dfmx.put("type", "Mxg");
            dfmx.put("json", rawJson);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        return dfmx;
    }

    /**
     * Position and vehicle identifiers are read from AppState at the moment of sending.
     */
    private void sendAnswer(String bid, boolean reread) {
        final JSONObject jsonAnswer = new JSONObject();
        try {
            jsonAnswer.put("mid", AppState.pageSix);
            jsonAnswer.put("wid", wid);
            jsonAnswer.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            jsonAnswer.put("bid", bid);
            jsonAnswer.put("gpsy", AppState.getMapLat());
            jsonAnswer.put("gpsx", AppState.getMapLng());
            jsonAnswer.put("mvpn", AppState.pageFourteen);
            jsonAnswer.put("carno", AppState.pageTwelve);
            jsonAnswer.put("pin12", AppState.pageSixteen);
            jsonAnswer.put("carid", AppState.pageThirteen);
            jsonAnswer.put("reread", reread ? "1" : "0");
            // A malformed ext_dat makes this constructor throw JSONException. The catch logs it,
            // and the answer is then reported with every key except ext_dat.
            jsonAnswer.put("ext_dat", new JSONObject(ext_dat));
        } catch (JSONException jsonException) {
            CrashLog.logMessage("Build Mx Json Answer Failed");
            CrashLog.logException(jsonException);
            jsonException.printStackTrace();
        }
        // Runs after a caught failure too, so partial answers are still reported.
        EventReporter.report(manager, jsonAnswer);
    }

    private void startCountdown(String wid, int countdown) {
        // The interval equals the total duration, so ticks do nothing. The long math turns 30 into
        // 30000 ms without int overflow.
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
        // Starts the instance the manager stored under wid.
        manager.getTimer(wid).start();
    }

    public void execute() {
        // Idle-flagged offers are answered at once with bid "x" instead of being shown
        if (idleFlag && (AppState.isStateZeroOrEight() || !AppState.isLoginStatusZero())) {
            sendAnswer("x", false);
        } else {
            // Reached when the flag is off, or when the state is neither zero nor eight and the
            // login status is zero. The timer is started before the dialog appears.
            startCountdown(wid, countdown);
            manager.showDialog(dfmx);
        }

    }
}
