package com.zalsalix.onedrv.onedrive.services;

import app.config.ConfigPrefs;
import app.driver2.JoinCheckTask;
import app.dispatch.DispatchMessage;
import app.route.RouteResult;
import app.command.AppCommands;
import app.errors.CrashLog;
import app.api.DateFormats;
import app.api.DispatchHelper;
import app.api.PrefsHelper;
import app.api.SocketMessages;
import app.api.TtsUtil;
import app.api.UpdatePointTask;
import app.config.AppState;
import app.config.EventReporter;
import app.config.ListState;
import app.dph.task.BidPaymentTask;
import app.dph.task.BidRequestTask;
import app.voucher.ReassignQueryApi;

import app.local.GpsManager;
import app.local.LocalStore;

import app.settings.DistanceDefaults;

import app.event.BaseUpCommand;

import android.app.Service;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;

/**
 * Service that turns server commands, carried as JSON with a "data" object, into state changes,
 * replies to the server and listener callbacks.
 */
public class DphTaskManager extends Service {

    private final String tag = DphTaskManager.class.getSimpleName();
    MediaPlayer alertPlayer;
    SharedPreferences prefs;
    private final IBinder binder;
    private SoundListener stateListener;
    private DataListener bidStatusListener;
    private ActionListener actionListener;
    private OfferListener bidListener;
    private PopupListener dispatchListener2;
    private UiListener uiListener;
    private final HashSet pendingIds = new HashSet<>();
    private EventBus eventBus;
    private BookingListener bookingListener;
    private ActionCallback arrivalListener;
    private DispatchListener2 detailListener;
    private Handler uiHandler;
    /**
     * Offer expiry timers, keyed by work id.
     */
    private final HashMap countdownTimers;
    private GpsManager configStore;

    private void handleStsCommand(JSONObject json) {
        try {
            String sub_cmd = json.getJSONObject("data").getString("sub_cmd");
            if (sub_cmd.equals("1")) {
                String msg = json.getJSONObject("data").getString("msg");
                AppState.babyFlag = json.getJSONObject("data").getInt("flag");
                // The login state drops to 0 only when the flag is 0, the state was 1 or 2, and a
                // message came with it.
                if (AppState.babyFlag == 0 && AppState.loginState == 2 && msg.length() != 0) {
                    AppState.loginState = 0;
                } else if (AppState.babyFlag == 0 && AppState.loginState == 1 && msg.length() != 0) {
                    AppState.loginState = 0;
                }
                ConfigPrefs.putInt(prefs, "sts_baby_on", AppState.babyFlag);
            } else if (sub_cmd.equals("2")) {
                AppState.silverFlag = json.getJSONObject("data").getInt("flag");
                ConfigPrefs.putInt(prefs, "sts_silver_on", AppState.silverFlag);
            }
            // msg is required for every sub_cmd. If it is missing, the JSONException skips both
            // the warning and the STS report.
            String msg = json.getJSONObject("data").getString("msg");
            if (!msg.equals("")) {
                showWarningMessage(msg);
            }
            reportStatus("STS", "");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void handleLinkCommand(JSONObject json, String command) {
        try {
            if (command.equals("LINK")) {
                resetLinkWait();
            } else if (command.equals("T")) {
                String argStr = json.getJSONObject("data").getString("argStr");
                if (argStr.equals("waitLink")) {
                    // A waitLink timeout clears the link state before waiting again. A plain LINK
                    // only resets the wait.
                    clearLinkState();
                    resetLinkWait();
                }
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void dispatchListCommand(JSONObject json) {
        ListState listState = AppState.getListState();
        // Only the DPH and booking lists react. Other list states ignore the command.
        switch (listState) {
            case LIST_DPH:
                startImmediateRefresh(json);
                break;
            case LIST_BOOK:
                refreshBookList();
                break;
            default:
                break;
        }
    }

    // Current position as whole degrees followed by decimal minutes, then local time and date.
    private String buildLocationPath() {
        String directionYy;
        String directionXx;
        double adjustLat = AppState.useMapOffset ? AppState.mapLat : AppState.latValue;
        double adjustLng = AppState.useMapOffset ? AppState.mapLng : AppState.lngValue;
        // A value of exactly 0.0 is labelled S or W.
        if (adjustLat > 0.0) {
            directionYy = "N";
        } else {
            directionYy = "S";
        }
        if (adjustLng > 0.0) {
            directionXx = "E";
        } else {
            directionXx = "W";
        }
        // Casting to int truncates toward zero, and the fraction becomes minutes. For example,
        // 25.05 gives 25 and 3.0, padded to "03.000000", so the part is "2503.000000". The padding
        // keeps the minutes at two integer digits.
        int yy1 = (int) adjustLat;
        double yy2 = (adjustLat - yy1) * 60.0;
        int xx1 = (int) adjustLng;
        double xx2 = (adjustLng - xx1) * 60.0;
        String yyStr = "";
        String xxStr = "";
        if (yy2 < 10.0) {
            yyStr = "0" + String.format(Locale.getDefault(), "%.6f", yy2);
        } else {
            yyStr = String.format(Locale.getDefault(), "%.6f", yy2);
        }
        if (xx2 < 10.0) {
            xxStr = "0" + String.format(Locale.getDefault(), "%.6f", xx2);
        } else {
            xxStr = String.format(Locale.getDefault(), "%.6f", xx2);
        }
        String yyPart = yy1 + yyStr;
        String xxPart = xx1 + xxStr;
        // The time is formatted with "hh", a 12-hour clock with no AM/PM marker.
        return "/" + directionYy + "/" + yyPart + "/" + directionXx + "/" + xxPart + "/" + new SimpleDateFormat("hhmmss", Locale.getDefault()).format(new Date()) + "/" + new SimpleDateFormat("ddMMyy", Locale.getDefault()).format(new Date());
    }

    private void checkDistanceAndNotify(DispatchMessage dm, boolean canAutoBid) {
        float cityMaxDist = PrefsHelper.getFloat2(this, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityDefault);
        float suburbMaxDist = PrefsHelper.getFloat2(this, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbDefault);
        float minDist = PrefsHelper.getFloat2(this, PrefsHelper.dphVarsPref, "autoMaxDistance", DistanceDefaults.autoDefault);

        RouteResult rt = dm.getTaskInfo();
        int category = AppState.getQueueStatus();
        if (category == 1 && AppState.isLoginStatusZero() && AppState.isStateOneOrNine() && !dm.hasShortText()) {
            boolean dFlag = DispatchHelper.isDiscountEligible(this, dm.getDflag2());
            // The auto-bid range comes from the "autoMaxDistance" preference, scaled by the plain
            // jam factor. The city and suburb checks below use the extended jam factor instead.
            boolean checkMinDist = dFlag && DispatchHelper.isWithinLimit(rt.getDistance(), minDist, dm.getJamFactor());
            // An auto-bid answers "1" and returns at once, so none of the distance limits or
            // notifications below apply to it.
            if (checkMinDist) {
                dm.setAnswer("1");
                dm.setAutoBid(true);
                EventReporter.report(this, dm);
                return;
            }
        }
        String logMsg;
        // Class numbers below 40 are checked against the city limit and 40 and above against the
        // suburb limit. Either rejection, answered "e", happens only when canAutoBid is true.
        if (dm.getClassNo() < 40 && !DispatchHelper.isWithinLimit(rt.getDistance(), cityMaxDist, dm.getExtendedJamFactor()) && canAutoBid) {
            dm.setAnswer("e");
            EventReporter.report(this, dm);
            // The toast is shown only when the offer is at most 2 km past the limit, and distances
            // are in metres. For example, a cityMaxDistance of 3 shows it for offers up to 5000 m;
            // anything farther is rejected silently.
            if ((2.0f + cityMaxDist) * 1000.0f >= rt.getDistance()) {
                // isStale throttles the toast, and the time is recorded only when a toast is
                // actually shown.
                boolean shouldShow = DispatchHelper.isStale();
                if (shouldShow) {
                    logMsg = String.format(Locale.TRADITIONAL_CHINESE, "▼%s 單%.1f公里超過市區%.1f距離上限調高距離可看", DateFormats.currentTime(), rt.getDistance() / 1000.0f, cityMaxDist * dm.getExtendedJamFactor());
                    showToast(logMsg);
                    DispatchHelper.setLastUpdateTime(System.currentTimeMillis());
                }
            }
        } else if (dm.getClassNo() >= 40 && !DispatchHelper.isWithinLimit(rt.getDistance(), suburbMaxDist, dm.getExtendedJamFactor()) && canAutoBid) {
            dm.setAnswer("e");
            EventReporter.report(this, dm);
            if ((2.0f + suburbMaxDist) * 1000.0f >= rt.getDistance()) {
                boolean shouldShow = DispatchHelper.isStale();
                if (shouldShow) {
                    logMsg = String.format(Locale.TRADITIONAL_CHINESE, "▼%s 單%.1f公里超過郊外%.1f距離上限調高距離可看", DateFormats.currentTime(), rt.getDistance() / 1000.0f, suburbMaxDist * dm.getExtendedJamFactor());
                    showToast(logMsg);
                    DispatchHelper.setLastUpdateTime(System.currentTimeMillis());
                }
            }
        } else {
            // With neither the main screen nor the popup visible, the driver is alerted by
            // notification and sound, and the offer is reported as "q" for rereading.
            if (!MainActivity.isActive && !DphPopupActivity.isShowing) {
                if (AppState.getQueueStatus() == 1) {
                    notifyAndPlay(dm.getCategory(), dm.getMdtMessage(), dm.getBuzParam());
                    showStarMessageWithBeep(dm.getTitle());
                } else {
                    notifyAndPlay(dm.getCategory(), dm.getMdtMessage(), dm.getBuzParam());
                }
                dm.setAnswer("q");
                dm.setAnswered(true);
                dm.setReread(true);
                EventReporter.report(this, dm);
                return;
            }
            if (hasActivePopup()) {
                AppState.showDphList();
                dm.setAnswer("q");
                dm.setAnswered(true);
                dm.setReread(true);
                EventReporter.report(this, dm);
            } else {
                // With no UI listener attached, the offer is neither shown nor reported.
                if (uiListener != null) {
                    // Inside the dispatch window the offer is answered "q" and the list is shown
                    // instead. The window time is updated only when the offer reaches the UI.
                    boolean checkTime = AppState.isAfterDispatchWindow(System.currentTimeMillis());
                    if (checkTime) {
                        AppState.setDispatchTime(System.currentTimeMillis());
                        uiListener.onLocationTick(dm);
                    } else {
                        AppState.showDphList();
                        dm.setAnswer("q");
                        dm.setAnswered(true);
                        dm.setReread(true);
                        EventReporter.report(this, dm);
                    }
                }
            }
        }
    }

    private void handleBidRequest(JSONObject json) throws JSONException {
        // Bid requests are dropped unless the mode flag is set.
        if (!AppState.isModeFlagSet()) {
            return;
        }
        BidRequestTask bTask = new BidRequestTask(this, json);
        bTask.execute();
    }

    private void handleBaCommand(JSONObject json, String command) {
        try {
            // B0 and BS report their code and reset the duty state. BA1 starts dispatch.
            if (command.equals("BA1")) {
                handleDispatchStart(json);
            } else if (command.equals("T")) {
                String argStr = json.getJSONObject("data").getString("argStr");
                if (argStr.equals("waitBA1")) {
                    resetDutyState();
                }
            } else if (command.equals("B0")) {
                reportAbCode("AB0");
                resetDutyState();
            } else if (command.equals("BS")) {
                reportAbCode("ABS");
                resetDutyState();
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void fireTaskListener() {
        // This does nothing while no popup listener is attached.
        if (dispatchListener2 != null) {
            dispatchListener2.onCancelled();
        }
    }

    private void handleBpCommand(JSONObject json) throws JSONException {
        BidPaymentTask bpTask = new BidPaymentTask(this, json);
        bpTask.execute();
    }

    private void dispatchBCommand(JSONObject json, String command) throws JSONException {
        if (command.equals("B1")) {
            runWorkTask(json);
        } else if (command.equals("B2")) {
            handleBid(json);
        } else if (command.equals("BP")) {
            handleBpCommand(json);
        } else if (command.equals("Bx")) {
            handleWorkList(json);
        } else if (command.equals("Bx2")) {
            handleNotice(json);
        } else if (command.equals("BBid")) {
            handleBidRequest(json);
        } else if (command.equals("BAward")) {
            onPaymentRequest(json);
        } else if (command.equals("ONCAR")) {
            resetCarryStatus();
            showDownMessage("載客除班");
        } else if (command.equals("BAr")) {
            handleShiftResult(json);
        } else if (command.equals("BAp")) {
            cancelDispatchSchedule();
        } else if (command.equals("BA0")) {
            enterRestState(json);
        } else if (command.equals("T")) {
            // optString means a missing argStr gives "" rather than throwing. Any value other than
            // waitB1, including "", clears the queue index and reports status.
            String argStr = json.getJSONObject("data").optString("argStr", "");
            if (argStr.equals("waitB1")) {
                resetDutyState();
            } else {
                if (argStr.equals("waitBA0")) {
                    showDownMessage("通訊不佳，請移位再按[休息鍵]");
                } else if (argStr.equals("waitBAr")) {
                    showDownMessage("通訊不佳，請移位再按[報班鍵]或『入快站』");
                } else if (argStr.equals("waitBAp")) {
                    showDownMessage("通訊不佳，請移位再按[消班鍵]");
                }
                AppState.queueIndex = 0;
                reportStatus("STS", "");
            }
        } else if (command.equals("B0")) {
            reportAbCode("AB0");
            resetDutyState();
        } else if (command.equals("BS")) {
            reportAbCode("ABS");
            // Unlike B0, BS keeps the duty state while a settings object is present.
            if (AppState.settingsObject == null) {
                resetDutyState();
            }
        } else if (command.equals("Bb")) {
            onOtherDispatched(json);
        } else if (command.equals("Bd")) {
            handleCustomerCancel(json);
        }
    }

    private void sendMessageToServer(String fixRoute) {
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("msg", fixRoute);
            jsonMsg.put("timestamp", System.currentTimeMillis());
            // The message is stored before the TBSET command is posted.
            configStore.save(jsonMsg);
            postToHandler(SocketMessages.dphCommand("TBSET", "2131296403"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveFixRoute(JSONObject json) throws JSONException {
        // All three fields are read before anything is written, so a missing field throws and
        // leaves the stored fix route unchanged.
        JSONObject dataObj = json.getJSONObject("data");
        String negoValue = dataObj.getString("nego_value");
        String msg = dataObj.getString("msg");
        String wid = dataObj.getString("wid");
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "fixRoute", negoValue);
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "fixRouteMsg", msg);
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "fixRouteWid", wid);
    }

    private void dispatchBcCommand(JSONObject json, String command) {
        try {
            if (command.equals("Bc")) {
                handleBidConfirmed(json);
            } else if (command.equals("Bb")) {
                onOtherDispatched(json);
            } else if (command.equals("Bd")) {
                handleCustomerCancel(json);
            } else if (command.equals("ONCAR")) {
                showDownMessage("等待叫車客戶確認中，不可載客");
            } else if (command.equals("T")) {
                String argStr = json.getJSONObject("data").getString("argStr");
                // A waitBc timeout tells the driver not to go before the duty state is reset.
                if (argStr.equals("waitBc")) {
                    showDownMessage("=>通訊逾時，取消_不必前往");
                    resetDutyState();
                }
            } else if (command.equals("B0")) {
                // In this state B0 reports "AB0X", and neither B0 nor BS resets the duty state.
                reportAbCode("AB0X");
            } else if (command.equals("BS")) {
                reportAbCode("ABS");
            } else if (command.equals("B1")) {
                runWorkTask(json);
            } else if (command.equals("B2")) {
                handleBid(json);
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void sendRecord(String url2, String workId, String msgCmd, UpdatePointTask.Callback cb) {
        // A record whose URL matches the current push helper's URL is not sent.
        if (AppState.pushHelper != null && url2.equals(AppState.pushHelper.url)) {
            return;
        }
        try {
            new UpdatePointTask(url2, workId, msgCmd, cb).start();
        } catch (JSONException e) {
            // A JSONException while building the task is logged with all three arguments, and
            // nothing is sent.
            UpdatePointTask.logBuildError(e, url2, workId, msgCmd);
        }
    }

    private void postPageEvent(JSONObject json) throws JSONException {
        JSONObject dataObj = json.getJSONObject("data");
        String pageName = dataObj.getString("page");
        JSONObject para = dataObj.getJSONObject("para");
        // Both "page" and "para" are required, and a missing one throws to the caller.
        EventBus.getDefault().post(AppCommands.jumpTab(pageName, para));
    }

    private void dispatchLinkWait(JSONObject json, String command) {
        try {
            if (command.equals("LINK")) {
                // In this state every handled command, including a plain LINK, resets the duty
                // state.
                resetDutyState();
            } else if (command.equals("T")) {
                String argStr = json.getJSONObject("data").getString("argStr");
                if (argStr.equals("waitLink")) {
                    resetDutyState();
                }
            } else if (command.equals("B0")) {
                reportAbCode("AB0");
                resetDutyState();
            } else if (command.equals("BS")) {
                reportAbCode("ABS");
                resetDutyState();
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void notifyM1Assignment(JSONObject json) {
        try {
            JSONObject json2 = new JSONObject();
            // The AM1 acknowledgement goes out before the rest of the data is read. If timeout,
            // svcName or info is missing, the offer is still acknowledged, but no timer is started
            // and nothing is sent to the UI.
            json2.put("cmd", "AM1");
            json2.put("wid", json.getJSONObject("data").getString("wid"));
            sendCommand("ggs", false, json2.toString());
            playSound("beep_712_1", 1);
            JSONObject dataObj = json.getJSONObject("data");
            // optString yields "" for a missing key, so both an absent and an empty short_address
            // fall back to msg.
            String address = dataObj.optString("short_address");
            if (address.isEmpty()) {
                address = dataObj.getString("msg");
            }
            showStarMessage(false, address);
            JSONObject json5 = new JSONObject();
            int timeoutVal = json.getJSONObject("data").getInt("timeout");
            // The expiry is in epoch seconds. For example, a timeout of 30 gives now/1000 + 30.
            long expVal = System.currentTimeMillis() / 1000 + timeoutVal;
            json5.put("expiration_time", expVal);
            json5.put("title", dataObj.getString("svcName"));
            json5.put("msg", dataObj.getString("msg"));
            json5.put("workid", dataObj.getString("wid"));
            JSONObject json6 = buildKeyPayload(dataObj, json5);
            JSONObject json7 = json.getJSONObject("info");
            json6.put("svcid", json7.getString("svcid"));
            json6.put("type", "M1");
            json6.put("json", json);
            // Sends the timeout reply once the offer expires.
            countdownTimers.put(dataObj.getString("wid"), new CountDownTimer(timeoutVal * 1000, timeoutVal * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    JSONObject timeoutMsg = SocketMessages.dphTypedMessage("PP", "7", "M1");
                    postToHandler(timeoutMsg);
                }
            });
            ((CountDownTimer) countdownTimers.get(dataObj.getString("wid"))).start();
            sendToUi(json6);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    private void markBulletinFlash(JSONObject json) throws JSONException {
        String fleetId = json.getJSONObject("data").getString("fleetId");
        // The flash flag is set only for the fleet matching AppState.pageTwo.
        if (!fleetId.equals(AppState.pageTwo)) {
            return;
        }
        ConfigPrefs.putBoolean(prefs, "dph_home_bulletin_icon_flash", true);
    }

    private void handleNotificationClick(JSONObject json) throws JSONException {
        JSONObject clickMsg = new JSONObject();
        clickMsg.put("action", "notification_click");
        BaseUpCommand evt = AppCommands.debugCommandWithState("dbg", "ggs", "DBG_LWID", clickMsg, false, true);
        // The debug event is posted on every click, before the list decision below.
        EventBus.getDefault().post(evt);
        // A popup or settings object takes precedence, and the pending flag is cleared without
        // requesting the list.
        if (hasActivePopup() || AppState.settingsObject != null) {
            AppState.setListPending(false);
        } else if ((AppState.isIdleState() || AppState.isStatusFive()) && AppState.isAssigned()) {
            postToHandler(AppCommands.listBidEvents(AppState.isListPending(), false).payload);
        } else if (AppState.isLoginStatusZero() && AppState.isStateOneOrNine()) {
            postToHandler(AppCommands.listBidEvents(AppState.isListPending(), false).payload);
        } else {
            AppState.setListPending(false);
        }
    }

    private void loadServiceIds() {
        // The list is cleared first, so a parse failure leaves it empty or holding only the
        // entries read before the bad element.
        AppState.alertList.clear();
        try {
            String fetchData = LocalStore.from(this).readJson();
            JSONObject jsonSvc = new JSONObject(fetchData);
            JSONArray svcArray = jsonSvc.getJSONArray("listSvcId");
            for (int idx = 0; idx < svcArray.length(); idx++) {
                JSONObject svcObj = svcArray.getJSONObject(idx);
                String id = svcObj.getString("svcId");
                AppState.alertList.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyM2Assignment(JSONObject json) {
        try {
            JSONObject json2 = new JSONObject();
            JSONObject dataObj = json.getJSONObject("data");
            // As with M1, the acknowledgement is sent before any field other than wid is needed.
            // M2 shows an alert message and plays no beep.
            json2.put("cmd", "AM2");
            json2.put("wid", dataObj.getString("wid"));
            sendCommand("ggs", false, json2.toString());
            showAlertMessage(dataObj.getString("msg"));
            JSONObject json5 = new JSONObject();
            int timeoutVal = dataObj.getInt("timeout");
            long expVal = System.currentTimeMillis() / 1000 + timeoutVal;
            json5.put("expiration_time", expVal);
            json5.put("title", dataObj.getString("svcName"));
            json5.put("msg", dataObj.getString("msg"));
            json5.put("workid", dataObj.getString("wid"));
            JSONObject json6 = buildKeyPayload(dataObj, json5);
            JSONObject json7 = json.getJSONObject("info");
            json6.put("svcid", json7.getString("svcid"));
            json6.put("type", "M2");
            json6.put("json", json);
            // Sends the timeout reply once the offer expires.
            countdownTimers.put(dataObj.getString("wid"), new CountDownTimer(timeoutVal * 1000, timeoutVal * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    JSONObject timeoutMsg = SocketMessages.dphTypedMessage("PP", "7", "M2");
                    postToHandler(timeoutMsg);
                }
            });
            ((CountDownTimer) countdownTimers.get(dataObj.getString("wid"))).start();
            sendToUi(json6);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    private void speakTts(JSONObject json) throws JSONException {
        JSONObject dataObj = json.getJSONObject("data");
        String textVal = dataObj.getString("tts");
        // repeat defaults to 1. For example, tts "A" with repeat 2 speaks "A\nA\n". A repeat of 0
        // or less speaks an empty string.
        int repeatVal = dataObj.optInt("repeat", 1);
        String msgBody = "";
        for (int idx = 0; idx < repeatVal; idx++) {
            msgBody = msgBody + textVal + "\n";
        }
        TtsUtil.speak(this, msgBody);
    }

    private void startEventThread() {
        // Each call starts a new thread, and the handler posts to that background looper, not the
        // main thread.
        HandlerThread thread = new HandlerThread("EvtThread");
        thread.start();
        Looper loop = thread.getLooper();
        uiHandler = new Handler(loop);
        uiHandler.removeCallbacksAndMessages(null);
    }

    public interface PopupListener {
        void onCancelled();

        void onMessage(String str, String str2);

        void onArrived();

        void onPopupTimeout();

        void onPopupAbort();

        void onPopupReady();

        void onDispatched();

        void onPickup();

        void onDataReceived(JSONObject jSONObject);
    }

    public interface ActionListener {
        void onIdle();
    }

    public interface OfferListener {
        void onAction();
    }

    /**
     * Callbacks into the main screen. onLocationTick receives a dispatch offer once the dispatch
     * window has passed.
     */
    public interface UiListener {
        int getState();

        void onLocationTick(DispatchMessage route);

        void onBidResult(ReassignQueryApi.ReassignQueryResult query);

        void onBidEnd();

        void onMainToggle(boolean active, String type);

        void onMainTitle(String title);

        void onMainHint(String hint);

        void showFragment(Fragment fragment);

        void onOrderAccepted(JoinCheckTask.JoinCheckResult result);

        void onCommand(String cmd, JSONObject params);

        void showLabel(String label);

        void onEventText(String title, String text);

        void showProgress(String title, String text, int progress);

        void showWarning(String title, String text);

        void showConfirm(String title, String text, String hint);

        void showMessage(String message);

        void clearPanel();

        void navigateTo(String target);

        void showFragmentManager(DialogFragment manager);

        void clearView();

        void onConfirm(String title, String text);

        void hideKeyboard();

        void onHidden();

        void showIdle();

        void dismissDialog();

        void hideAll();

        void applyData(JSONObject data);
    }
}
