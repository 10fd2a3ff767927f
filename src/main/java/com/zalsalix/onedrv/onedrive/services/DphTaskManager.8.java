package com.zalsalix.onedrv.onedrive.services;

import app.booking.BookListDatabase;

import org.greenrobot.eventbus.EventBus;

import app.commands.Ba1csTask;
import app.commands.BStatusTask;
import app.commands.CmdZ0Task;
import app.commands.CmdZ1Task;
import app.commands.HsrMarqueeTask;
import app.commands.HsrRefreshTask;
import app.commands.NavTask;
import app.commands.SpotMarqueeTask;
import app.commands.SpotRefreshTask;

import app.config.AppState;
import app.config.EventReporter;
import app.config.PrefsStore;

import app.database.LogDatabase;

import app.prompt.PromptHandler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import app.api.PrefsHelper;
import app.api.SocketMessages;
import app.api.DateFormats;
import app.api.FixFareTask;
import app.api.DispatchHelper;
import app.api.PlaceholderUtils;
import app.api.GeoUtils;
import app.errors.CrashLog;
import org.json.JSONException;
import org.json.JSONObject;

import app.voucher.ReassignQueryApi;

import app.driver2.JoinCheckTask;

import app.dispatch.DispatchMessage;

import dispatch.offer.BwidEndTask;
import dispatch.offer.MxBookingTask;
import dispatch.offer.PxPromptTask;
import dispatch.offer.MxQuickTask;

import app.settings.DistanceDefaults;

import app.events.StatusEvent;
import androidx.fragment.app.DialogFragment;

public class DphTaskManager extends Service {


    /**
     * One ID is shared by every notification this service posts, so a single cancel clears
     * whichever is showing.
     */
    public static int NOTIFICATION_ID = 110000;
    private OfferListener bidListener;
    private DataListener bidStatusListener;
    private JsonCallback callbackListener;
    private JsonCallback messageListener;
    private EventBus eventBus;
    private Handler handler;
    private Handler timerHandler;
    private Handler workHandler;
    SharedPreferences prefs;
    MediaPlayer mediaPlayer;
    private LogDatabase logDatabase;
    private BookingListener bookingListener;
    private DetailListener detailListener;
    private UiListener uiListener;
    private ReadyListener dialogListener;
    private NoticeListener noticeListener;
    /**
     * Maps a workid or timer key to its CountDownTimer.
     */
    private final HashMap countdownTimers;
    private final ArrayList pendingItems;
    FixFareTask.Callback currentOrder;

    public interface BookingListener {
        void onAccepted();

        void onRefresh();

        void onCleared();

        void onListChanged();

        void onStopped();

        void onLocationUpdate(LatLng latLng, double distance, String text);

        void onReset();
    }

    public interface DetailListener {
        boolean hasWork(String workId);

        void onUpdate(String key, String value);

        boolean isShowing();

        void onCancelled();

        void onClosed();

        void show(String dialogType, String title, String msg);
    }

    public interface UiListener {
        void showIdle();

        void dismissDialog();

        void onCommand(String action, JSONObject payload);

        void showMessage(String msg);

        void showLabel(String text);

        void showFragment(Fragment fragment);

        int getState();

        void navigateTo(String tag);

        void clearView();

        void onOrderAccepted(JoinCheckTask.JoinCheckResult result);

        void onLocationTick(DispatchMessage data);

        void onMainTitle(String text);

        void hideAll();

        void onBidResult(ReassignQueryApi.ReassignQueryResult result);

        void showConfirm(String action, String message, String data);

        void clearPanel();

        void onMainToggle(boolean enabled, String state);

        void showProgress(String action, String message, int time);

        void showWarning(String type, String text);

        void onConfirm(String action, String message);

        void onMainHint(String text);

        void showFragmentManager(DialogFragment host);

        void hideKeyboard();

        void onHidden();

        void onBidEnd();

        void applyData(JSONObject data);

        void onEventText(String text, String action);
    }

    private void startBookCountdown(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject bookData = new JSONObject();
        int timeout = jsonObject.getJSONObject("data").getInt("timeout");
        // expiration_time is in epoch seconds, not milliseconds. With the clock at 1,000,000 s and
        // timeout 30, it stores 1,000,030.
        bookData.put("expiration_time", System.currentTimeMillis() / 1000 + timeout);
        bookData.put("msg", data.getString("msg"));
        bookData.put("key1", data.getString("key1"));
        bookData.put("key2", data.getString("key2"));
        bookData.put("key3", data.getString("key3"));
        bookData.put("key4", data.getString("key4"));
        // A default give-up label is used when giveupKey is absent. Note the lowercase u in the
        // source key.
        bookData.put("giveUpKey", data.optString("giveupKey", "放棄"));
        bookData.put("type", "BOOK_Z_1");
        bookData.put("workid", data.getString("workid"));
        bookData.put("showMode", data.getString("showmode"));
        showMainMessage(data.getString("msg"));
        // Each keyN action present is forced to action TAB. This changes the incoming object in
        // place.
        JSONObject k1Item = data.optJSONObject("key1Action");
        if (k1Item != null) {
            k1Item.put("action", "TAB");
            bookData.put("key1Action", k1Item);
        }
        JSONObject k2Item = data.optJSONObject("key2Action");
        if (k2Item != null) {
            k2Item.put("action", "TAB");
            bookData.put("key2Action", k2Item);
        }
        JSONObject k3Item = data.optJSONObject("key3Action");
        if (k3Item != null) {
            k3Item.put("action", "TAB");
            bookData.put("key3Action", k3Item);
        }
        JSONObject k4Item = data.optJSONObject("key4Action");
        if (k4Item != null) {
            k4Item.put("action", "TAB");
            bookData.put("key4Action", k4Item);
        }
        // The tick interval equals the whole duration, so the timer only matters for onFinish.
        // When it fires, a PP/7 BOOK_Z_1 message is relayed to the main side. The timer is stored
        // under workid so it can be found by that id later.
        countdownTimers.put(jsonObject.getJSONObject("data").getString("workid"), new CountDownTimer(timeout * 1000, timeout * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                relayToMain(DphTaskManager.this, SocketMessages.dphTypedMessage("PP", "7", "BOOK_Z_1"));
            }
        });
        ((CountDownTimer) countdownTimers.get(jsonObject.getJSONObject("data").getString("workid"))).start();

        postBookData(bookData);
    }

    private void onOtherDispatched(JSONObject jsonObject) {
        // The keep-alive and the service notification are dropped only when no main activity is
        // ready to take over.
        if (!MainApplication.isMainActivityReady()) {
            clearKeepAlive();
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_ID);
        }
        AppState.settingsObject = null;
        AppState.flagText = "";
        stopSecondaryPlayer();

        if (detailListener != null) {
            detailListener.onCancelled();
        }
        showDownMessage("=>已派他車，不必前往");
        // A missing workid is swallowed here, so the duty reset and the listener still run.
        try {
            removeOrder(jsonObject.getJSONObject("data").getString("workid"));
        } catch (Exception e){
            e.fillInStackTrace();
        }

        resetDutyState();

        if (bookingListener != null) {
            bookingListener.onReset();
        }
    }


    /**
     * Unmatched cmd values are ignored.
     */
    private void routeServiceCommand(JSONObject jsonObject) throws JSONException {
        String cmd = jsonObject.getJSONObject("data").getString("cmd");
        String subCmd = jsonObject.getJSONObject("data").optString("sub_cmd", null);
        // For Z, sub_cmd selects the task, and sub_cmd values other than "0" and "1" are ignored.
        if (cmd.equals("Z")) {
            if (subCmd.equals("0")) {
                new CmdZ0Task(this, jsonObject);
            } else if (subCmd.equals("1")) {
                new CmdZ1Task(this, jsonObject);
            }
        } else if (cmd.equals("PP")) {
            String top = jsonObject.getJSONObject("info").getString("svcid");
            // A non-numeric argStr throws a JSONException that reaches the catch in
            // routeByService.
            int value = jsonObject.getJSONObject("data").getInt("argStr");
            PromptHandler.handle(this, value, top);
        } else if (cmd.equals("nav")) {
            new NavTask(this, jsonObject);
        } else if (cmd.equals("BA1CS")) {
            new Ba1csTask(this, jsonObject);
        } else if (cmd.equals("Bstatus")) {
            new BStatusTask(this, jsonObject, bidStatusListener);
        } else if (cmd.equals("hsr_refresh")) {
            new HsrRefreshTask(this, jsonObject, callbackListener);
        } else if (cmd.equals("hsr_marquee")) {
            new HsrMarqueeTask(this, jsonObject, callbackListener);
        } else if (cmd.equals("spot_refresh")) {
            new SpotRefreshTask(this, jsonObject, messageListener);
        } else if (cmd.equals("spot_marquee")) {
            new SpotMarqueeTask(this, jsonObject, messageListener);
        }
    }

    static void forwardTick(DphTaskManager manager) {
        manager.tickTimer();
    }

    /**
     * Both handlers share the new thread's looper. Only message code 1000 drives tickTimer.
     */
    private void startTimerThread() {
        HandlerThread thread = new HandlerThread("TimerThread");
        thread.start();
        Looper looper = thread.getLooper();

        handler = new Handler(looper);
        handler.removeCallbacksAndMessages(null);

        timerHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == 1000) {
                    tickTimer();
                }
            }
        };

        // 取消所有等待任務
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The AZ0 acknowledgement goes out before the message is shown. If wid is missing, neither
     * happens. If svcName or msg is missing, the ack has already been sent.
     */
    private void handleSvcNotice(JSONObject jsonObject) {
        try {
            JSONObject ack = new JSONObject();
            ack.put("cmd", "AZ0");
            ack.put("wid", jsonObject.getJSONObject("data").getString("wid"));
            sendGgsCommand("ggs", false, ack.toString());
            JSONObject jdata = jsonObject.getJSONObject("data");
            showDownMessage("[" + jdata.getString("svcName") + "]"
                    + jdata.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleBidConfirmed(JSONObject jsonObject) {
        try {
            resetBidState();
            stopSecondaryPlayer();

            // The required fields are read here, before most state changes. If one is missing,
            // only the resets and the bc_recv timestamp have run before CrashLog gets the
            // exception.
            JSONObject data = jsonObject.getJSONObject("data");

            PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_recv_timestamps", System.currentTimeMillis());

            AppState.counterF = data.getInt("bid_eta_second");
            // lastUpdateTime is the ETA deadline in epoch seconds. An ETA of 300 read at 1,000 s
            // gives 1,300.
            long cur = System.currentTimeMillis() / 1000;
            AppState.lastUpdateTime = AppState.counterF + cur;
            AppState.readyFlag = false;
            AppState.dispatchKey = data.getString("bid_msg_Bc");
            AppState.flagText = data.getString("workid");
            AppState.debugMode = data.optString("precise", "0").equals("1");
            AppState.gpsLat = 0.0d;
            AppState.gpsLng = 0.0d;
            AppState.networkHelper.reset();
            AppState.networkHelper.setWorkId(AppState.flagText);
            AppState.locationHelper.clear();
            AppState.locationHelper.start();

            PrefsStore.putString(prefs, "bid_workid", AppState.flagText);

            AppState.onlineState = data.optInt("bid_show_pay", 0);
            AppState.shiftState = 1;
            // This log line runs before tripState is set to 1, so it records the state the driver
            // came from.
            sendLog("ABc/" + AppState.flagText + "/" + getStateName(AppState.tripState));

            reportStandby(false);

            AppState.loginStatus = 1;
            AppState.loginStatusData.update(AppState.loginStatus);
            // loginStatus is published before tripState changes, and the wait timer below starts
            // only after both are set.
            AppState.tripState = 1;
            AppState.queueIndex = 0;

            startWaitTimer(AppState.counterF, "waitA2");

            sendStatus("STS", "");
            // queueStatus 1 picks the queued arrival text and, further down, clears the
            // auto-answer state with an empty message whatever lock_msg holds.
            if (AppState.queueStatus == 1) {
                showWarningMessage("請前往載客，" + AppState.extraCode + "分鐘到");
            } else {
                showWarningMessage("搶答成功，請載客");
            }
            showWarningMessage(AppState.dispatchKey);

            // Mask mode in the log database is cleared for this work only when stepIndex is 1.
            if (AppState.stepIndex == 1) {
                JSONObject options = new JSONObject();
                try {
                    options.put("db", "log");
                    options.put("action", "updateMaskMode");
                    options.put("maskMode", 0);
                    options.put("wid", AppState.flagText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logDatabase.request(options);
            }

            // The bid_workid written above is committed here, after the in-memory state is already
            // updated.
            PrefsStore.commit(prefs);

            runAsyncTask(AppState.flagText, currentOrder);

            // mapFlag is set before FAST_GPS_ON is stored, so the stored value is true.
            AppState.mapFlag = true;
            if (uiListener != null) {
                uiListener.hideAll();
            }

            if (bookingListener != null) {
                bookingListener.onReset();
                bookingListener.onAccepted();
            }

            PrefsHelper.removePref(this, PrefsHelper.dphVarsPref, "rateWorkid");
            PrefsHelper.removePref(this, PrefsHelper.dphVarsPref, "rateInfo");
            PrefsStore.putBoolean(prefs, "FAST_GPS_ON", AppState.mapFlag);

            PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_timestamp", System.currentTimeMillis());
            eventBus.post(new StatusEvent("RESTART_HEARTBEAT", 1));

            String lockMsg = data.optString("lock_msg", "");
            PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "lockMsg", lockMsg);
            if (AppState.queueStatus == 1) {
                clearAutoAnswerState("");
            } else if (lockMsg.length() != 0) {
                clearAutoAnswerState(lockMsg);
            } else {
                showDefaultStatus();
            }

            sendApBillFix(AppState.flagText);
            AppState.hideDphList();

            openChatRoom(AppState.flagText, PlaceholderUtils.extractPlaceholder(AppState.addressA), "Dispatch");

            if (AppState.endCode.equals("1")) {
                ChatManager.getInstance().clearExpireChatMsg();
                ChatManager.getInstance().checkChatIconState();
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    static void forwardLoadAndStore(DphTaskManager manager, String workId) {
        manager.loadAndStore(workId);
    }


    private void routeBookCommand(JSONObject jsonObject) throws JSONException {
        String cmd = jsonObject.getJSONObject("data").getString("cmd");

        // Unknown book commands fall through the switch and are ignored.
        switch (cmd) {
            case "Z":
                startBookCountdown(jsonObject);
                break;

            case "P1":
                handleBookingRequest(jsonObject);

                break;

            case "M1":
                notifyM1Assignment(jsonObject);
                break;
            case "M2":
                notifyM2Assignment(jsonObject);
                break;

            case "Mx":
                new MxBookingTask(this, jsonObject).execute();
                break;
            case "Px":
                new PxPromptTask(this, jsonObject).execute();
                break;
            case "Z0":
                handleSvcNotice(jsonObject);
                break;
            case "Mxg":
                new MxQuickTask(this, jsonObject).execute();
                break;
            case "BWID_END":
                new BwidEndTask(this, jsonObject).execute();
                break;
        }
    }

    private void handleBidAccepted(JSONObject jsonObject, String tag) throws JSONException {

        JSONObject data = jsonObject.getJSONObject("data");
        String workId = data.getString("workid");

        // A repeat of the already current work only logs and returns, so state and timers are not
        // reset twice.
        if (workId.equals(AppState.flagText)) {
            sendLog("A" + tag + "/" + AppState.flagText + "/" + getStateName(AppState.tripState));
            return;
        }

        // A new award is taken only when loginStatus is -3 or 0 and isStateZeroOrEight() is false.
        // Otherwise it is logged as a reject and nothing changes.
        if ((AppState.loginStatus != -3 && AppState.loginStatus != 0) || AppState.isStateZeroOrEight()) {
            sendLog("A" + tag + "Reject/" + workId + "/" + AppState.flagText);
            return;
        }

        resetBidState();
        stopSecondaryPlayer();

        AppState.addressA = data.getString("bid_msg_B1");
        AppState.dispatchKey = data.optString("bid_msg_Bc", "");
        AppState.debugMode = data.optString("precise", "0").equals("1");
        AppState.counterF = data.getInt("bid_eta_second");
        AppState.flagText = workId;

        // The coordinates arrive as integer microdegrees, so dividing by 1,000,000 gives degrees.
        // For example, 25033000 becomes 25.033.
        double lat = data.getLong("bid_gpsx") / 1000000.0d;
        double lng = data.getLong("bid_gpsy") / 1000000.0d;
        AppState.latitudeText = String.valueOf(lat);
        AppState.longitudeText = String.valueOf(lng);

        AppState.onlineState = data.optInt("bid_show_pay", 0);
        AppState.shiftState = 1;
        AppState.gpsLat = 0.0d;
        AppState.gpsLng = 0.0d;
        AppState.networkHelper.reset();
        AppState.networkHelper.setWorkId(AppState.flagText);

        AppState.readyFlag = false;
        // Without a fallback, optString returns an empty string when lock_msg is absent, so the
        // length checks below are safe to call.
        String lockMsg = data.optString("lock_msg");
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "lockMsg", lockMsg);
        PrefsHelper.removePref(this, PrefsHelper.dphVarsPref, "rateWorkid");
        PrefsHelper.removePref(this, PrefsHelper.dphVarsPref, "rateInfo");
        PrefsStore.putBoolean(prefs, "FAST_GPS_ON", AppState.mapFlag);

        PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_timestamp", System.currentTimeMillis());
        PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_recv_timestamps", System.currentTimeMillis());
        eventBus.post(new StatusEvent("RESTART_HEARTBEAT", 1));
        if (lockMsg.length() != 0) {
            clearAutoAnswerState(lockMsg);
        }

        long current = System.currentTimeMillis() / 1000;
        AppState.lastUpdateTime = AppState.counterF + current;

        String mstate = getStateName(AppState.tripState);
        sendLog("A" + tag + "/" + AppState.flagText + "/" + mstate);

        reportStandby(false);

        AppState.locationHelper.clear();
        AppState.locationHelper.start();
        AppState.loginStatus = 1;
        AppState.loginStatusData.update(AppState.loginStatus);
        AppState.tripState = 1;
        AppState.queueIndex = 0;
        startWaitTimer(AppState.counterF, "waitA2");
        sendStatus("STS", "");
        showStarMessageWithBeep(AppState.addressA);
        showWarningMessage("搶答成功，請載客");
        showWarningMessage(AppState.dispatchKey);

        PrefsStore.commit(prefs);

        runAsyncTask(AppState.flagText, currentOrder);

        if (uiListener != null) {
            uiListener.hideAll();
        }

        if (bookingListener != null) {
            bookingListener.onReset();
            bookingListener.onAccepted();
        }

        AppState.mapFlag = true;
        PrefsHelper.putBoolean(this, PrefsHelper.dphVarsPref, "FAST_GPS_ON", AppState.mapFlag);
        eventBus.post(new StatusEvent("RESTART_HEARTBEAT", 1));
        if (lockMsg.length() != 0) {
            clearAutoAnswerState(lockMsg);
        } else {
            showDefaultStatus();
        }

        sendApBillFix(AppState.flagText);
        AppState.hideDphList();

        openChatRoom(AppState.flagText,PlaceholderUtils.extractPlaceholder(AppState.addressA),
                "Dispatch");

        if (detailListener != null) {
            detailListener.onCancelled();
        }

        if (AppState.endCode.equals("1")) {
            ChatManager.getInstance().clearExpireChatMsg();
            ChatManager.getInstance().checkChatIconState();
        }

        // The notification is shown only when MainActivity is not active. Otherwise the UI
        // listeners above already show the award.
        if (!MainActivity.isActive) {
            jsonObject.optString("msg");
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // PendingIntent needs an explicit mutability flag on recent Android targets, and this
            // intent is never altered.
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            notifyWithIntent("已成功接單", AppState.addressA, "getWork", NOTIFICATION_ID, intent);
        }

        sendStatus("STS", "");
    }

    static void forwardFetchWithRetry(DphTaskManager manager, long workId, int listIndex) {
        manager.fetchWithRetry(workId, listIndex);
    }

    private void handleCustomerCancel(JSONObject jsonObject) throws JSONException {

        // The trip state is captured before it is forced to 0, so the popup reset below tests the
        // state the trip was in when the cancel arrived.
        int exState = AppState.tripState;

        String workId = jsonObject.getJSONObject("data").getString("workid");
        sendLog("ABd/" + workId + "/");
        sendLog("DBG/curWid/" + AppState.flagText);

        // A cancel for any work other than the current one is logged above and otherwise ignored.
        if (!workId.equals(AppState.flagText)) {
            return;
        }
        AppState.tripState = 0;
        stopSecondaryPlayer();
        if (uiListener != null) {
            uiListener.onMainToggle(false, "");
        }

        if (!MainApplication.isMainActivityReady()) {
            clearKeepAlive();
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_ID);
        }

        AppState.settingsObject = null;

        if (detailListener != null) {
            detailListener.onCancelled();
        }

        // The popup is reset only for a logged-in driver whose previous trip state was 1 to 3.
        if (AppState.loginStatus == 1 && exState >= 1 && exState <= 3) {
            resetPopupState();
        }

        showToast("▼=>客戶取消，不必前往");
        if (AppState.endCode.equals("1")) {
            // When endCode is "1", the local book list entry is marked inactive before chat state
            // is refreshed. The database is opened and closed around that single update.
            BookListDatabase bookListDB = new BookListDatabase(this);
            bookListDB.open();
            bookListDB.setActive(AppState.flagText, false);
            bookListDB.close();

            ChatManager.getInstance().clearExpireChatMsg();
            ChatManager.getInstance().checkChatIconState();
        }

        removeOrder(workId);
        resetDutyState();
        if (bookingListener != null) {
            bookingListener.onReset();
        }
    }

    /**
     * Messages are routed by info.svcid. Any unlisted service falls back to routing on data.cmd,
     * and a JSONException from any route is logged together with the whole message.
     */
    private void routeByService(JSONObject jsonObject) {
        try {
            String svcId = jsonObject.getJSONObject("info").getString("svcid");
            switch (svcId) {
                case "dph":
                    dispatchCommand(jsonObject);
                    break;
                case "book":
                    routeBookCommand(jsonObject);
                    break;
                case "system":
                    handleCommand(jsonObject);
                    break;
                case "debug":
                    handleAck(jsonObject);
                    break;
                default:
                    routeServiceCommand(jsonObject);
                    break;
            }

        } catch (JSONException e) {
            CrashLog.logMessage("JSON: " + jsonObject);
            CrashLog.logException(e);
        }
    }

    /**
     * 近距離提示
     */
    public void checkNearbyBooking(JSONObject jsonObject, DispatchMessage dispatchMessage) {
        LatLng target = dispatchMessage.getLocation();
        double factor = AppState.getDistanceFactor();
        double distance;
        // A factor below 1 switches to the Manhattan measure and does not apply the factor.
        // Otherwise the metre distance is scaled by the factor.
        if (factor < 1.0) {
            distance = GeoUtils.manhattanDistance(AppState.getLatitude(), AppState.getLongitude(), target.latitude, target.longitude);
        } else {
            distance = GeoUtils.distanceMeters(AppState.getLatitude(), AppState.getLongitude(), target.latitude, target.longitude) * factor;
        }
        Log.d("WAKE_BG", "distance:" + distance);
        float cityMax = PrefsHelper.getFloat(this, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
        float suburbMax = PrefsHelper.getFloat(this, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
        // Class numbers below 40 use the city limit, and 40 and above use the suburb limit. The
        // distance is truncated to int for the check. An out-of-range booking is answered "e" and
        // reported, with no notification.
        if (dispatchMessage.getClassNo() < 40 && !DispatchHelper.isWithinLimit((int) distance, cityMax, dispatchMessage.getExtendedJamFactor())) {
            dispatchMessage.setAnswer("e");
            EventReporter.report(this, dispatchMessage);
            return ;
        } else if (dispatchMessage.getClassNo() >= 40 && !DispatchHelper.isWithinLimit((int) distance, suburbMax, dispatchMessage.getExtendedJamFactor())) {
            dispatchMessage.setAnswer("e");
            EventReporter.report(this, dispatchMessage);
            return ;
        }
        // Notifications are throttled. The first booking after the timeout window always notifies
        // and sets the batch score. Inside the window, a booking notifies only if it is closer
        // than the best so far and under 3000. For example, after a notify at 1200, 800 notifies
        // but 2500 does not.
        if (AppState.getListStart() + AppState.getTimeoutMs() < System.currentTimeMillis()) {
            AppState.setListStart(System.currentTimeMillis());
            AppState.setBatchScore(distance);
            showWorkNotification(jsonObject);
        } else if (distance < AppState.getBatchScore() && distance < 3000) {
            AppState.setListStart(System.currentTimeMillis());
            AppState.setBatchScore(distance);
            showWorkNotification(jsonObject);
        }
    }

    /**
     * 註冊計時器
     */
    public void registerTimer(String key, CountDownTimer timer) {
        // An existing key is overwritten in the map.
        Log.d("DPH_TIMER", "set Timer: \t\t" + key);
        countdownTimers.put(key, timer);
    }

    public void sendPayRequest(String pkg, String fare, String tabid) {
        // The pending order for extraInfo is removed before the pay command is sent.
        removeOrder(AppState.extraInfo);
        // The empty fields between the double slashes are kept as positions in the path. The
        // result looks like H1/178pay/pkg/ts//status//extra/loc/fare/tabid.
        String rest = "H1/178pay/" + pkg + "/" + DateFormats.currentTimestamp() + "//" + AppState.workStatus
                + "//" + AppState.extraInfo + "/";
        String path = rest + buildLocationPath() + "/" + fare + "/" + tabid;
        sendRawCommand("ggs", false, path);
    }

    public void playBeep() {
        playSound("beep_5_20", 1);
    }

}
