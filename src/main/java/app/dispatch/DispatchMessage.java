/*
 * Base for every server dispatch message. The constructor fills defaults, then reads the top-level
 * cmd, more, exec_sec and ext_dat, and the optional "data" block. A reply moves through it in
 * steps: setAnswer and setAutoBid record the driver's choice, bindTask copies route distance,
 * duration and way into the fields that subclasses upload, and a subclass toJson calls
 * markSubmitted. enqueue shows the title through the task manager at most once per instance. The
 * jam factor is kept raw and clamped only when it is read.
 */
package app.dispatch;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.route.RouteResult;

/**
 * Server messages
 */
public abstract class DispatchMessage implements Serializable {

    protected String cmd;
    protected boolean hasMore;
    protected double execSec;
    protected String dflag2;
    protected String answer;
    protected long createdTime;
    private String extDataText;
    private int classNo;
    protected boolean answered;
    private boolean enqueued;
    private boolean submitted;

    private long sentTime;
    private boolean autoBid;
    private String tipText;
    private double jamFactor;
    protected String buzParam;
    protected String mdtMsg;
    protected String shortText;
    protected boolean taskBound;
    protected int appDistance;
    protected int appDuration;
    protected String way;
    protected RouteResult taskInfo;
    protected boolean reread;

    /************************************************************
     * Generic message
     ************************************************************/
    public DispatchMessage(JSONObject json) {
        // Defaults are set before any parsing, so they remain whenever the data block or one of
        // its keys is missing.
        jamFactor = 1.0;
        shortText = "";
        mdtMsg = "";
        taskBound = false;
        appDistance = -1;
        appDuration = -1;
        way = "";
        taskInfo = null;
        reread = false;
        submitted = false;
        sentTime = 0;
        autoBid = false;
        tipText = "";
        buzParam = "";

        // A message without "cmd" is treated as "award".
        cmd = json.optString("cmd", "award");
        hasMore = json.optBoolean("more", false);
        execSec = json.optDouble("exec_sec", -1);

        // Process data block
        try {
            // A missing data block, or any exception while reading it, is swallowed. In that case
            // classNo stays 0 rather than 30, dflag2 stays null and mdtMsg stays "".
            JSONObject data = json.getJSONObject("data");
            mdtMsg = data.optString("mdt_msg");
            if (mdtMsg.equals("null")) {
                mdtMsg = "";
            }

            classNo = data.optInt("class_no", 30);
            jamFactor = data.optDouble("jam", 1.0);
            shortText = data.optString("short", "");
            tipText = data.optString("tip_str");
            dflag2 = data.optString("dflag2");
        } catch (Exception ignored) {
        }

        answered = false;
        answer = "";
        // ext_dat is kept as text and parsed again on every getExtData call. It defaults to the
        // text of an empty object.
        extDataText = json.optString("ext_dat", "{}");
        createdTime = System.currentTimeMillis();
    }

    public void setAnswer(String s) {
        answer = s;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAutoBid(boolean yes) {
        autoBid = yes;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setReread(boolean reread) {
        this.reread = reread;
    }

    protected void markSubmitted() {
        this.submitted = true;
    }

    public void markSent() {
        this.sentTime = System.currentTimeMillis();
    }

    /**
     * taskInfo must be non-null, or this throws before any field changes. After binding, uploads
     * send the route's distance, duration and way instead of -1, -1 and "".
     */
    public void bindTask(RouteResult taskInfo) {
        this.taskInfo = taskInfo;
        this.appDistance = taskInfo.getDistance();
        this.appDuration = taskInfo.getDuration();
        this.way = taskInfo.getDirectionWay();
        this.taskBound = true;
    }

    public void enqueue(DphTaskManager taskManager) {
        // Guard so that repeated calls show the title only once per message instance.
        if (enqueued) return;
        enqueued = true;
        taskManager.showMessage(getTitle(), 1);
    }

    public double getJamFactor() {
        // Clamps the jam factor into 0.6 to 1.0. For example, 1.4 gives 1.0, 0.3 gives 0.6 and 0.8
        // is returned as is. NaN fails both tests and is returned unchanged.
        if (jamFactor > 1.0) {
            return 1.0;
        } else if (jamFactor < 0.6) {
            return 0.6;
        } else {
            return jamFactor;
        }
    }

    public String getBuzParam() {
        return buzParam;
    }

    public int getClassNo() {
        return classNo;
    }

    public String getCmd() {
        return cmd;
    }

    public abstract int getCountdown();

    public String getDflag2() {
        return dflag2;
    }

    public RouteResult getTaskInfo() {
        return taskInfo;
    }

    public double getExecSec() {
        return execSec;
    }

    public JSONObject getExtData() {
        // Returns a freshly parsed object each time, so a caller's changes to it are not kept.
        // Malformed text yields an empty object after the stack trace is printed.
        try {
            return new JSONObject(extDataText);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public abstract CharSequence buildSummary(Context context);

    public abstract JSONObject toJson();

    public abstract String getMsg();

    public abstract LatLng getLocation();

    public abstract String getWid();

    public String getTitle() {
        return "";
    }

    public String getMdtMsg() {
        return mdtMsg;
    }

    public String getMdtMessage() {
        return mdtMsg;
    }

    public String getCategory() {
        return "";
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getTipText() {
        return tipText;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("isAnswer", answered);
            json.put("answer", answer);
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked, so toString either succeeds or throws.
            // It never returns partial text.
            throw new RuntimeException(e);
        }
        return json.toString();
    }

    public double getExtendedJamFactor() {
        // Same clamping as getJamFactor, but with an upper bound of 2.0. For example, 1.5 stays
        // 1.5 and 2.7 gives 2.0.
        if (jamFactor > 2.0) {
            return 2.0;
        } else if (jamFactor < 0.6) {
            return 0.6;
        } else {
            return jamFactor;
        }
    }

    public boolean isTaskBound() {
        return taskBound;
    }

    public boolean isAutoBid() {
        return autoBid;
    }

    public boolean hasShortText() {
        return !shortText.isEmpty();
    }

    public boolean isSubmitted() {
        return submitted;
    }
}
