package com.zalsalix.onedrv.onedrive.services;

import app.zone.ZoneHelpTask;
import app.zone.ZoneItem;

import app.config.AppState;
import dph.DphTask;
import android.app.Service;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import app.ui.MapFragment;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import org.greenrobot.eventbus.EventBus;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import app.api.RouteFetchTask;
import api.PrefsHelper;
import app.api.SocketMessages;
import app.api.DateFormats;
import app.api.TripPrefs;
import app.api.FixFareTask;
import info.MidInfo;
import pay.PayInfo;
import message.EventMessage;
import app.command.MeterCommands;
import app.command.AppCommands;
import app.errors.CrashLog;
import app.dispatch.DispatchMessage;
import app.driver.CustomBillTask;
import app.driver2.JoinCheckTask;
import app.resources.NetworkStatus;
import cache.CacheWriter;
import chat.network.PickupInfoTask;

import app.signing.PayResultFragment;

import app.voucher.ReassignQueryApi;

import app.fare2.MeterAmountUploadTask;
import app.fare2.PaymentUpdateTask;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;

/**
 * Service that handles JSON commands from the server: it updates the static AppState fields and
 * calls whichever listeners are set. Any listener may be null, so every call below is guarded.
 */
public class DphTaskManager extends Service {
    private final String tag = DphTaskManager.class.getSimpleName();
    public static int notificationId = 110001;
    MediaPlayer alertPlayer;
    MediaPlayer soundPlayer;
    SharedPreferences preferences;
    FixFareTask.Callback currentSession;
    private DataListener bidStatusListener;
    private DetailListener detailListener;
    private DispatchListener dispatchListener;
    private UiListener uiListener;
    private JsonCallback callbackListener;
    private MessageListener messageListener;
    private SoundListener stateListener;
    private PayListener payListener;
    private PendingTaskHandler jobListener;

    private EventBus eventBus;
    private Handler handler, timerHandler;
    private Handler uiHandler;

    private final HashMap<String, CountDownTimer> countdownTimers;
    private final ArrayList pendingList;

    /**
     * Reads data.argStr. Only ON_CAR, GET_FARE and OFF_CAR act; any other value does nothing. A
     * missing "data" or "argStr" throws JSONException to the caller.
     */
    private void handleCarCommand(JSONObject jSONObject) throws JSONException {
        String string = jSONObject.getJSONObject("data").getString("argStr");
        switch (string) {
            case "ON_CAR":
                AppState.queueState = 0;
                showDownMessage("載客除班");
                if (!AppState.isLoggedIn()) {
                    AppState.shiftState = 1;
                }
                // Meter command 0 is posted on every ON_CAR, whatever the login state.
                this.eventBus.post(MeterCommands.newMeterCommand(0));
                break;
            case "GET_FARE":
                if (AppState.isLoggedIn()) {
                    // The amount upload runs before the checks below, so it is sent even when a
                    // warning is shown afterwards.
                    new MeterAmountUploadTask(this, AppState.userInfo.getAmount()).execute();
                    // The agreeFlag check comes first, so its warning takes priority over the
                    // status checks.
                    if (AppState.agreeFlag.equals("Y")) {
                        UiListener uiListener = this.uiListener;
                        if (uiListener != null) {
                            uiListener.showWarning("提示", "車機設定為無錶車，若有錶請回隊部進更正設定");
                            // This break sits inside the null check. With no listener, control
                            // reaches the outer break anyway, so the outcome is the same.
                            break;
                        }
                    } else if (AppState.isStatusOneToThree()) {
                        UiListener uiListener2 = this.uiListener;
                        if (uiListener2 != null) {
                            uiListener2.showWarning("提示", "出現收款鍵，才能按列表");
                            break;
                        }
                    } else if (AppState.pushHelper == null || AppState.pushHelper.finished || !AppState.pushHelper.started) {
                        if (AppState.shiftState == 0) {
                            UiListener uiListener3 = this.uiListener;
                            if (uiListener3 != null) {
                                uiListener3.showWarning("提示", "出現收款鍵，才能按列表");
                                break;
                            }
                        } else if (AppState.shiftState == 1 && AppState.onlineState == 1) {
                            if (this.dispatchListener == null && this.payListener == null) {
                                startCollectionTimer();
                                break;
                            }
                        } else if (AppState.shiftState == 1 && AppState.onlineState == 0 && this.dispatchListener == null && this.payListener == null) {
                            startShortCollectionTimer();
                            break;
                        }
                    } else {
                        UiListener uiListener4 = this.uiListener;
                        if (uiListener4 != null) {
                            uiListener4.showWarning("提示", "出現收款鍵，才能按列表");
                            break;
                        }
                    }
                }
                break;
            case "OFF_CAR":
                if (!AppState.isLoggedIn()) {
                    if (AppState.shiftState == 1 && AppState.userInfo != null) {
                        // When not logged in, shiftState 1 posts a cash bill for the current
                        // amount on its own single-thread executor.
                        new CustomBillTask("", "現金", DateFormats.nowDateTime(), String.valueOf(AppState.userInfo.getAmount()), true, null).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
                    }
                } else if (AppState.isStatusFive() && AppState.shiftState == 0) {
                    this.completeTrip();
                } else if (AppState.isStatusOneToThree()) {
                    UiListener uiListener5 = this.uiListener;
                    if (uiListener5 != null) {
                        uiListener5.showWarning("提示", "收款完成，才能按空車");
                    }
                } else if (AppState.isStatusFive() && AppState.shiftState == 1) {
                    UiListener uiListener6 = this.uiListener;
                    if (uiListener6 != null) {
                        uiListener6.showWarning("提示", "收款完成，才能按空車");
                    }
                }
                // Meter command 1 is posted after every OFF_CAR branch, including those that only
                // show a warning.
                this.eventBus.post(MeterCommands.newMeterCommand(1));
                break;
        }
    }

    /**
     * Clears queueState, queueFlag and queueIndex, then requests status with STS. eventFlag is set
     * last.
     */
    private void cancelDispatchSchedule() {
        this.resetState();
        AppState.queueState = 0;
        AppState.queueFlag = 0;
        this.showAlertMessage("已取消排班");
        AppState.queueIndex = 0;
        this.sendCommand("STS", "");
        AppState.eventFlag = true;
    }

    private boolean logPlayerError(MediaPlayer mediaPlayer, int n, int n2) {
        Log.e(this.tag, "Error: what = " + n + ",\textra = " + n2);
        return true;
    }

    /**
     * The AP1 acknowledgement with the wid is sent first. If a later field such as "timeout" is
     * missing, the ack has already gone out and the JSONException stops the rest.
     */
    private void handleBookingRequest(final JSONObject jSONObject) {
        try {
            JSONObject data = null;
            JSONObject reply = new JSONObject();
            data = jSONObject.getJSONObject("data");
            reply.put("cmd", "AP1");
            reply.put("wid", data.getString("wid"));
            sendToServer("ggs", false, reply.toString());
            JSONObject mData = new JSONObject();
            final int n = data.getInt("timeout");
            // expiration_time is in epoch seconds. For example, now = 1000 s with timeout 30 gives
            // 1030.
            mData.put("expiration_time", System.currentTimeMillis() / 1000L + n);
            mData.put("msg", data.getString("msg"));

            JSONObject temp = buildKeyPayload(data, mData);
            temp.put("type", "P1");
            temp.put("workid", data.getString("wid"));

            showToast(data.getString("msg"));

            // Expires the booking offer once the server-given timeout has passed
            CountDownTimer t = new CountDownTimer(1000L * (long) n, 1000L * (long) n) {
                // The interval equals the whole duration, so onTick does no work and only this
                // single call matters. A timeout of 30 fires after 30000 ms.
                public void onFinish() {
                    relayToMain(DphTaskManager.this, SocketMessages.dphTypedMessage("PP", "7", "P1"));
                }

                public void onTick(long millisUntilFinished) {
                }
            };
            // Timers are keyed by wid. A second offer with the same wid replaces the map entry;
            // the earlier timer is not cancelled here.
            countdownTimers.put(data.getString("wid"), t);
            countdownTimers.get(data.getString("wid")).start();
            sendBookJson(temp);

            // optInt returns 0 when is_cancel is absent, so the chat room opens unless is_cancel
            // is exactly 1.
            if (data.optInt("is_cancel") != 1) {
                openChatRoom(data.getString("wid"), "預約單", "Book");
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    /**
     * sub_cmd "13" sets queueFlag from flag (1 or anything else → 0). "0" is a refusal. Any other
     * sub_cmd is shown as the queue point, with flag as the position. queueIndex reset and STS run
     * on all three paths, but not after a parse failure.
     */
    private void handleQueueResult(JSONObject jSONObject) {
        try {
            resetState();
            if (jSONObject.getJSONObject("data").getString("sub_cmd").equals("13")) {
                if (jSONObject.getJSONObject("data").getInt("flag") == 1) {
                    AppState.queueFlag = 1;
                } else {
                    AppState.queueFlag = 0;
                }
                showWarningMessage(jSONObject.getJSONObject("data").getString("msg"));
                refreshQueueStatus();
            } else if (jSONObject.getJSONObject("data").getString("sub_cmd").equals("0")) {
                // On refusal, flag is read as a string and appended to the message.
                String message = "不能排班，" + jSONObject.getJSONObject("data").getString("flag");
                AppState.queueState = 0;
                AppState.queueFlag = 0;
                showAlertMessage(message);
                MessageListener listener = this.messageListener;
                if (listener != null) {
                    listener.onMessage(message);
                }
            } else {
                AppState.queueState = 1;
                AppState.zoneId = jSONObject.getJSONObject("data").getString("zoneid");
                showAlertMessage("已進班點 " + jSONObject.getJSONObject("data").getString("sub_cmd") + "第"
                        + jSONObject.getJSONObject("data").getInt("flag") + "位");
                AppState.eventFlag = true;
            }
            AppState.queueIndex = 0;
            sendCommand("STS", "");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private static void startPlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    private void handleAnswerRequest(JSONObject jSONObject) throws JSONException {
        JSONObject jsonObject = jSONObject.getJSONObject("data");
        String string = jsonObject.getString("work_id");
        String string2 = jsonObject.getString("client_id");
        ChatManager.getInstance().sendAnswerAPI(string, string2);
    }

    private void handleArgStr(JSONObject jSONObject) {
        try {
            loadPromptSound(jSONObject.getJSONObject("data").getString("argStr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer(MediaPlayer mediaPlayer) {
        if (alertPlayer != null) {
            alertPlayer.release();
            alertPlayer = null;
        }
    }

    private void handleAtSiteData(JSONObject jSONObject) throws JSONException {
        // bigDataSender is replaced before the ATOSITE reply is built, so work_id comes from this
        // message.
        AppState.bigDataSender = new MidInfo(jSONObject.getJSONObject("data"));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "ATOSITE");
        jsonObject.put("work_id", AppState.bigDataSender.getWorkId());
        sendToService("dph", "ggs", false, jsonObject.toString());
        UiListener uiListener = this.uiListener;
        if (uiListener != null) {
            uiListener.showFragmentManager(new MapFragment());
        }
    }

    private void handleRefresh(JSONObject jSONObject) {
        stopAlertPlayer();
    }

    private static void postRestoreReassign() {
        EventBus.getDefault().post(new EventMessage(SocketMessages.buildMessage("system", "Restore_Book_Reassign", "")));
    }

    private void ignoreCommand(JSONObject jSONObject) {
    }

    /**
     * The route result is applied only if argStr still equals AppState.networkText when the task
     * returns, so a reply for an older request is dropped.
     */
    private void loadZoneLists(JSONObject jso) {
        try {
            String argStr = jso.getJSONObject("data").getString("argStr");
            new RouteFetchTask(AppState.pageSix, argStr, new ResultCallback.Listener() {
                public void handleResult(RouteFetchTask.RouteResult routeResult) {
                    if (argStr.equals(AppState.networkText)) {
                        // Both lists are cleared and refilled before tripDataUpdate is posted, so
                        // receivers see them complete.
                        AppState.networkList.clear();
                        AppState.networkList.addAll(routeResult.getPoints());

                        AppState.networkQueue.clear();
                        AppState.networkQueue.addAll(routeResult.getManeuvers());
                        EventBus.getDefault().post(AppCommands.tripDataUpdate());
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    this.handleResult((RouteFetchTask.RouteResult) object);
                }

                public void onFail(String string) {
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type "dph" shows a toast and "msg" is forwarded. Other types and JSON errors are ignored
     * without a log.
     */
    private void handleMessage2(JSONObject jSONObject) {
        try {
            JSONObject jsonObject = jSONObject.getJSONObject("data");
            String string = jsonObject.getString("msg");
            String string2 = jsonObject.getString("type");
            if (string2.equals("dph")) {
                this.showToast(string);
            } else if (string2.equals("msg")) {
                this.sendMessageToServer(string);
            }
        } catch (JSONException jSONException) {
        }
    }

    private void forwardCommand(JSONObject jSONObject) {
        this.postToHandler(jSONObject);
    }

    private void handlePageRequest(JSONObject jSONObject) throws JSONException {
        JSONObject data = jSONObject.getJSONObject("data");
        saveLog(data.getString("msg"), 0, 0, "", data.getString("page"), data.getJSONObject("para"));
    }

    private void handleStateResult(JSONObject jSONObject) {
        try {
            String string = jSONObject.getJSONObject("data").getString("state");
            String string2 = jSONObject.getJSONObject("data").getString("msg");
            // The H0A event is sent before the state branch, so it goes out for every state value.
            sendTripEvent("H0A/" + AppState.flagText);
            // State "1" stops everything and shows the ready state; any other value only shows the
            // message. STS and the dispatchListener result follow in both cases.
            if (string.equals("1")) {
                this.stopAll();
                this.showWarningMessage(string2);
                showReadyState();
            } else {
                this.showDownMessage(string2);
            }
            this.sendCommand("STS", "");
            if (this.dispatchListener != null) {
                this.dispatchListener.onResult(jSONObject);
            }
        } catch (JSONException jSONException) {
            CrashLog.logException(jSONException);
        }
    }

    /**
     * The pending timer message 1000 is removed and big data disabled before the check, even when
     * the zone query then does not run.
     */
    private void suggestZones() {
        this.timerHandler.removeMessages(1000);
        AppState.setBigDataEnabled(false);
        String bigDataExpireDt = PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "bigDataExpireDt", "");
        String bigDataVipFlag = PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "bigDataVipFlag", "");
        long l = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long n2 = 0L;
        try {
            // The expiry is parsed as local time in yyyy-MM-dd HH:mm:ss. A missing or malformed
            // value leaves n2 at 0, which is never later than now, so only the VIP flag can enable
            // the query.
            n2 = simpleDateFormat.parse(bigDataExpireDt).getTime();
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        // The query runs when bigDataVipFlag is "1" or the expiry is still in the future.
        if (bigDataVipFlag.equals("1") || n2 > l) {
            new ZoneHelpTask(new ResultCallback.Listener() {
                public void handleResult(ArrayList arrayList) {
                    // An empty result shows nothing and leaves the UI as it is.
                    if (arrayList.size() != 0) {
                        if (DphTaskManager.getUiListener(DphTaskManager.this) != null) {
                            DphTaskManager.getUiListener(DphTaskManager.this).showIdle();
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("建議班點：");
                        for (int i = 0; i < arrayList.size(); ++i) {
                            // Names are joined with "、", so three zones A, B and C read A、B、C
                            // after the prefix.
                            if (i != 0) {
                                stringBuilder.append("、");
                            }
                            stringBuilder.append(((ZoneItem) arrayList.get(i)).getZoneName());
                        }
                        DphTaskManager.this.showToast(stringBuilder.toString());
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    this.handleResult((ArrayList) object);
                }

                public void onFail(String string) {
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
        }
    }

    private void resetDispatch() {
        cancelNotify(notificationId);
        AppState.hideDphList();
    }

    private void handleOrderRequest(JSONObject jsonObject) throws JSONException {
        new DphTask(this, jsonObject).execute();
    }

    private void handleStatusUpdate(JSONObject jSONObject) {
        try {
            showWarningMessage(jSONObject.getJSONObject("data").getString("msg"));
            sendTripEvent("H1A/" + AppState.extraInfo);
            sendCommand("STS", "");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void loadAndStore(final String workId) {
        new PickupInfoTask(this, workId, new TaskCallback() {
            public void handleResult(String picupInfo) {
                // An empty pickup info is not cached. The writer is opened and closed on each
                // save.
                if (picupInfo.isEmpty()) {
                    return;
                }
                CacheWriter dataSource = new CacheWriter(DphTaskManager.this);
                dataSource.open();
                dataSource.save(workId, false, picupInfo);
                dataSource.close();
            }

            @Override
            public void onSuccess(Object object) {
                this.handleResult((String) object);
            }

            public void onFail(String string) {
            }
        }).execute();
    }

    private void clearDispatch() {
        cancelNotify(notificationId);
        AppState.hideDphList();
    }

    private void handleOffsetUpdate(JSONObject jsonObject) {
        try {
            boolean offsetEnabled = AppState.networkHelper.isOffsetEnabled();
            JSONObject jsonObject2 = jsonObject.getJSONObject("data").getJSONObject("upd_dat");
            // offsetEnable is written into upd_dat as "1" or an empty string before PayInfo reads
            // it.
            jsonObject2.put("offsetEnable", offsetEnabled ? "1" : "");
            PayInfo payInfo = new PayInfo(jsonObject2);
            AppState.networkHelper.update(AppState.flagText, payInfo);
        } catch (Exception exception) {
        }
        this.sendCommand("STS", "");
    }

    private void handlePayment(JSONObject jsonObject) {
        clearPayState();
        clearPayment();
        // With a null flagText the event reads "APAY//BH3".
        sendTripEvent("APAY/" + (AppState.flagText != null ? AppState.flagText : "") + "/BH3");
        sendCommand("STS", "");
    }

    private void fetchBookingList() {
        // Refused when a popup or settings object is showing, items are pending, dispatch is ready
        // or there is no network. In that case only the dispatch list is shown.
        if (AppState.isPopupShowing() || AppState.settingsObject != null || !this.pendingList.isEmpty() || AppState.isDispatchReady() || !NetworkStatus.isConnected()) {
            logDebug("拉預約單駁回...");
            AppState.showDphList();
        } else {
            new Thread(() -> fetchInstantList()).start();
        }
    }

    private void handleRelocate(JSONObject jSONObject) {
        runAsyncTask(AppState.flagText, currentSession);
    }

    private void handleNotify(JSONObject jSONObject) {
        try {
            String string = jSONObject.getJSONObject("data").getString("msg");
            this.showWarningMessage(string);
            if (this.dispatchListener != null) {
                this.dispatchListener.onInfo(string);
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    /**
     * Pay id and BH5 position are stored before any branch, for every state.
     */
    private void handlePaymentResult(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            String msg = data.getString("msg");
            String state = data.getString("state");
            boolean isOffset = data.optString("isoffset").equals("offset");
            String payWid = data.optString("paywid");
            String payMode = data.optString("paymode");

            TripPrefs prefs = AppState.getLocalStore();
            prefs.setPayId(this, payWid);
            prefs.saveBh5(this, AppState.getMapLat(), AppState.getMapLng(), System.currentTimeMillis());

            boolean isReimburse = payMode.equals("reimburse") || payMode.equals("voucher");

            // A successful reimburse or voucher payment with a known wid stores wid and trip type,
            // uploads with that wid and tells payListener. Without a wid it uploads with an empty
            // wid and ends the bid instead.
            if (isReimburse && state.equals("1")) {
                if (AppState.flagText != null && !AppState.flagText.isEmpty()) {
                    prefs.setWid(this, AppState.flagText);
                    prefs.setTripType(this, "person");
                    PaymentUpdateTask task = new PaymentUpdateTask(this, payWid, AppState.flagText, System.currentTimeMillis(), AppState.getMapLat(), AppState.getMapLng(), null);
                    task.execute();
                    if (payListener != null) {
                        payListener.onPayResult(state, msg, isOffset);
                    }
                } else {
                    PaymentUpdateTask task = new PaymentUpdateTask(this, payWid, "", System.currentTimeMillis(), AppState.getMapLat(), AppState.getMapLng(), null);
                    task.execute();
                    if (uiListener != null) {
                        uiListener.onBidEnd();
                    }
                }
            } else if (payListener != null) {
                payListener.onPayResult(state, msg, isOffset);
            } else if (uiListener != null) {
                uiListener.showFragment(PayResultFragment.newInstance(state, msg));
            }

            if (AppState.isStatusOneToThree() && uiListener != null && state.equals("1")) {
                uiListener.hideKeyboard();
            }

            // Offset payments and status one skip the stop and ready steps.
            if (AppState.isStatusOneOnly() || isOffset) {
                // no action needed
            } else {
                // On success in shift 1, stopAll and STS run before the ready state is shown.
                if (AppState.shiftState == 1 && state.equals("1")) {
                    stopAll();
                    sendCommand("STS", "");
                }
                if (state.equals("1")) {
                    showReadyState();
                }
            }

            showToast(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startImmediateRefresh(JSONObject jsonObject) {
        // Same refusal conditions as fetchBookingList.
        if (AppState.isPopupShowing() || AppState.settingsObject != null || !this.pendingList.isEmpty() || AppState.isDispatchReady() || !NetworkStatus.isConnected()) {
            logDebug("拉即時單駁回...");
            AppState.showDphList();
            return;
        }
        // Missing data or flags count as false.
        JSONObject data = jsonObject.optJSONObject("data");
        boolean isFromNotify = false;
        if (data != null && data.optBoolean("isFromNotify")) {
            isFromNotify = true;
        }
        boolean isFromSocket = false;
        if (data != null && data.optBoolean("isFromSocket")) {
            isFromSocket = true;
        }
        logDebug("isFromNotify: " + isFromNotify);
        logDebug("isFromSocket: " + isFromSocket);
        // The flags are copied because the originals are reassigned, and a lambda may only capture
        // effectively final locals.
        boolean fromNotify = isFromNotify;
        boolean fromSocket = isFromSocket;
        new Thread(() -> fetchInstantOrders(fromNotify, fromSocket)).start();
    }

    private void handleFinishResult(JSONObject jsonObject) {
        try {
            this.showDownMessage(jsonObject.getJSONObject("data").getString("msg"));
            if (this.dispatchListener != null) {
                this.dispatchListener.onFinished();
            }
            // The trip end is shown after the dispatchListener is told, using AppState.extraInfo.
            this.showTripEnd(AppState.extraInfo);
        } catch (JSONException jSONException) {
            CrashLog.logException(jSONException);
        }
    }

    public interface UiListener {
        void showIdle();

        void onCommand(String argStr, JSONObject data);

        void onOrderAccepted(JoinCheckTask.JoinCheckResult result);

        void onBidResult(ReassignQueryApi.ReassignQueryResult result);

        void onBidEnd();

        void onMainTitle(String title);

        void onMainToggle(boolean enable, String label);

        void onMainHint(String hint);

        void onEventText(String label, String promo);

        void onLocationTick(DispatchMessage dispatchMessage);

        void onConfirm(String title, String message);

        void showProgress(String title, String message, int progress);

        void dismissDialog();

        void showFragment(Fragment fragment);

        void showConfirm(String title, String content, String buttonText);

        void showWarning(String title, String message);

        void showLabel(String hint);

        void hideAll();

        void hideKeyboard();

        void clearPanel();

        int getState();

        void onHidden();

        void clearView();

        void showMessage(String message);

        void applyData(JSONObject data);

        void navigateTo(String page);

        void showFragmentManager(DialogFragment fragment);

    }

    public interface DispatchListener {

        void onInfo(String message);

        void onFinished();

        void onResult(JSONObject payload);
    }


    public interface PayListener {
        /**
         * handlePaymentResult passes isoffset == "offset" as the third argument.
         */
        void onPayResult(String flag, String message, boolean showMore);
    }


    public interface MessageListener {

        void onMessage(String message);
    }

}
