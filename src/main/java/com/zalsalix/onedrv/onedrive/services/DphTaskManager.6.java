package com.zalsalix.onedrv.onedrive.services;

import app.config.AppState;
import config.PrefsWriter;
import payment.PaymentTask;
import guest.GuestTracker;
import app.api.AppNotInCarTask;
import app.api.AudioRecorder;
import app.api.GeoUtils;
import api.OrderRequest;
import api.PrefsHelper;
import app.api.SocketMessages;
import app.api.TripPrefs;
import app.command.AppCommands;
import app.errors.CrashLog;
import android.app.Service;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import org.greenrobot.eventbus.EventBus;
import events.StatusEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that reacts to dispatch messages. Each per-state handler acts only on the commands it
 * lists and ignores any other.
 */
public class DphTaskManager extends Service {

    private StatusListener statusListener;
    private StateListener stateListener;
    private EventBus eventBus;
    SharedPreferences prefs;
    MediaPlayer alertPlayer2;
    MediaPlayer alertPlayer3;
    AudioRecorder countdownTimer;
    boolean playerPrepared;
    private PopupListener dispatchListener2;
    private BookingListener bookingListener;
    private ActionCallback arrivalListener;
    private UiListener uiListener;
    OrderRequest.Callback currentOrder;
    private final String[] stateNames;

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

    public interface BookingListener {
        void onAccepted();
        void hideRoute();
        void onReady();
        void onCancel();
        void onNavigationEnd();
        void moveMarker(LatLng latLng, double d, String str);
        void onReset();
    }

    public interface ActionCallback {
        void onArrive();
    }

    public interface StateListener {
        void onSoundEvent();
    }

    private void stopAlertPlayer() {
        // stop() is called only on a prepared player, since MediaPlayer throws in other states.
        // The listeners are cleared first so that no callback reaches a released player.
        if (this.playerPrepared && this.alertPlayer3 != null) {
            this.alertPlayer3.setOnPreparedListener(null);
            this.alertPlayer3.setOnCompletionListener(null);
            this.alertPlayer3.stop();
            this.alertPlayer3.release();
            this.alertPlayer3 = null;
        }
        // The flag is reset even when no player exists, so the next prepare starts clean.
        this.playerPrepared = false;
    }

    private void onWaitHurryTimeout(JSONObject dphMessage) {
        // Timers are reset before the abort wait timer starts, otherwise the reset would cancel
        // it.
        resetTimers();
        AppState.tripState = 3;
        AppState.queueIndex = 0;
        AppState.pickupState = 0;
        // The flag is persisted so it survives a service restart.
        PrefsWriter.putInt(this.prefs, "sts_show_hurry", AppState.pickupState);
        startWaitTimer(AppState.counterO, "waitAbort");
        sendCommand("STS", "");
    }

    private void handleWaitCommand(JSONObject dphMessage, String command) throws JSONException {
        if (command.equals("ONCAR")) {
            showDownMessage("\u8acb\u6309\u4e0a\u8eca\u9375\uff0c\u78ba\u8a8d\u53eb\u8eca\u4e58\u5ba2\u4e0a\u8eca");
        } else if (command.equals("Bd")) {
            handleCustomerCancel(dphMessage);
        } else if (command.equals("Bd2")) {
            handleTripEnd(dphMessage);
        } else if (command.equals("BA3")) {
            onWaitHurryTimeout(dphMessage);
        } else if (command.equals("BA5")) {
            onMeterStart(dphMessage);
        } else if (command.equals("BP")) {
            handleBpCommand(dphMessage);
        } else if (command.equals("Bx")) {
            handleWorkList(dphMessage);
        } else if (command.equals("Bx2")) {
            handleNotice(dphMessage);
        } else if (command.equals("T")) {
            // A missing argStr is logged and treated as "", which matches no branch, but STS is
            // still sent.
            String dataString;
            try {
                dataString = dphMessage.getJSONObject("data").getString("argStr");
            } catch (JSONException e) {
                CrashLog.logException(e);
                dataString = "";
            }
            if (dataString.equals("waitHurry")) {
                AppState.pickupState = 1;
                PrefsWriter.putInt(this.prefs, "sts_show_hurry", AppState.pickupState);
                showAlertMessage("\u53ef\u4ee5\u6309\u50ac\u5ba2\u9375");
            } else if (dataString.equals("waitBA5")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u4e0a\u8eca\u9375\u300f");
                AppState.queueIndex = 0;
            } else if (dataString.equals("waitBA3")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u50ac\u5ba2\u9375\u300f");
                AppState.queueIndex = 0;
            }
            sendCommand("STS", "");
        } else if (command.equals("B0")) {
            sendAckCode("AB0X");
        } else if (command.equals("BS")) {
            sendAckCode("ABS");
        } else if (command.equals("B1")) {
            runWorkTask(dphMessage);
        } else if (command.equals("B2")) {
            handleBid(dphMessage);
        } else if (command.equals("MKST")) {
            handleMkstCommand(dphMessage);
        }
    }

    private void onGpsSourceError(JSONObject dphMessage) {
        sendAckFlag("Ap//");
        AppState.queueIndex = 1;
        // The wait timer is started before the duty message is shown and STS is sent.
        startWaitTimer(20, "waitBAp");
        showDutyMessage("GPS\u8cc7\u6599\u4f86\u6e90\u6709\u554f\u984c\uff0c\u81ea\u52d5\u9664\u73ed");
        sendCommand("STS", "");
    }

    private void stopCountdownTimer() {
        if (this.countdownTimer != null) {
            this.countdownTimer.stopRecording();
        }
    }

    private void onMeterStart(JSONObject dphMessage) {
        AppState.tripState = 5;
        AppState.queueIndex = 0;
        AppState.gpsUpdated = true;
        AppState.gpsTime = System.currentTimeMillis();
        PrefsHelper.putBoolean(this, PrefsHelper.dphVarsPref, "ignoreOffCarAddress", AppState.gpsUpdated);
        PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
        // Timers are reset after the ignore-address flag and its timestamp are persisted, and
        // before the meter command is sent.
        resetTimers();
        sendCommand("METER", "8");
        // The acknowledgement is sent only when onlineState is 1.
        if (AppState.onlineState == 1) {
            sendAckCode("Ay//");
        }
        playBeep();
        sendCommand("STS", "");
        AppState.mapFlag = false;
        PrefsWriter.putBoolean(this.prefs, "FAST_GPS_ON", AppState.mapFlag);
        this.eventBus.post(new StatusEvent("RESTART_HEARTBEAT", 1));
        if (this.dispatchListener2 != null) {
            this.dispatchListener2.onPickup();
        }
        // The booking listener receives onReset and then onAccepted, in that order.
        if (this.bookingListener != null) {
            this.bookingListener.onReset();
        }
        if (this.bookingListener != null) {
            this.bookingListener.onAccepted();
        }
    }

    private void handleArriveCommand(JSONObject dphMessage, String command) throws JSONException {
        if (command.equals("ONCAR")) {
            showDownMessage("\u8acb\u6309\u4e0a\u8eca\u9375\uff0c\u78ba\u8a8d\u53eb\u8eca\u4e58\u5ba2\u4e0a\u8eca");
        } else if (command.equals("Bd")) {
            handleCustomerCancel(dphMessage);
        } else if (command.equals("Bd2")) {
            handleTripEnd(dphMessage);
        } else if (command.equals("BA2")) {
            onArrivedState(dphMessage);
        } else if (command.equals("BA5")) {
            onMeterStart(dphMessage);
        } else if (command.equals("B0")) {
            sendAckCode("AB0X");
        } else if (command.equals("BS")) {
            sendAckCode("ABS");
        } else if (command.equals("BP")) {
            handleBpCommand(dphMessage);
        } else if (command.equals("Bx")) {
            handleWorkList(dphMessage);
        } else if (command.equals("Bx2")) {
            handleNotice(dphMessage);
        } else if (command.equals("T")) {
            // Here a missing argStr is silently "", while a missing data object throws to the
            // caller. STS is sent only for the two retry cases.
            String argStr = dphMessage.getJSONObject("data").optString("argStr", "");
            if (argStr.equals("waitA2")) {
                showDownMessage("\u60a8\u5df2\u9072\u5230\uff0c\u8acb\u64a5555010\u7d66\u5ba2\uff0c\u9053\u6b49\u4e26\u554f\u5ba2\u80fd\u5426\u518d\u7b49n\u5206\u9418\uff0c\u4ee5\u514d\u4e58\u5ba2\u642d\u5b83\u8eca\u96e2\u958b");
            } else if (argStr.equals("waitBA5")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u4e0a\u8eca\u9375\u300f");
                AppState.queueIndex = 0;
                sendCommand("STS", "");
            } else if (argStr.equals("waitBA2")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u5230\u8d77\u9ede\u300f");
                AppState.queueIndex = 0;
                sendCommand("STS", "");
            }
        } else if (command.equals("B1")) {
            runWorkTask(dphMessage);
        } else if (command.equals("B2")) {
            handleBid(dphMessage);
        } else if (command.equals("MKST")) {
            handleMkstCommand(dphMessage);
        }
    }

    private void notifyDispatchReset() {
        // The list task is posted before any listener is notified.
        this.eventBus.post(AppCommands.newMvpnListTask());
        if (this.dispatchListener2 != null) {
            this.dispatchListener2.onPopupAbort();
        }
        if (this.arrivalListener != null) {
            this.arrivalListener.onArrive();
        }
        if (this.stateListener != null) {
            this.stateListener.onSoundEvent();
        }
    }

    /**
     * The 15000 ms timeout releases the lock automatically, so no release call is needed.
     */
    private void acquireWakeLock() {
        ((PowerManager) getSystemService("power")).newWakeLock(268435482, "TAG").acquire(15000);
    }

    /**
     * workStatus 8 and 0 map to "1", and 9 and 1 map to "0". Any other value is returned as its
     * decimal text, so 3 gives "3".
     */
    public static String getDispatchFlag() {
        if (AppState.workStatus == 8) {
            return "1";
        }
        if (AppState.workStatus == 9) {
            return "0";
        }
        if (AppState.workStatus == 1) {
            return "0";
        }
        if (AppState.workStatus == 0) {
            return "1";
        }
        return String.valueOf(AppState.workStatus);
    }

    private void onMeterReset(JSONObject dphMessage) {
        AppState.queueIndex = 0;
        AppState.tripState = 0;
        resetTimers();
        playBeep();
        resetDutyState();
        if (this.bookingListener != null) {
            this.bookingListener.onReset();
        }
    }

    private void handleAbortCommand(JSONObject dphMessage, String command) throws JSONException {
        if (command.equals("ONCAR")) {
            showDownMessage("\u8acb\u6309\u4efb\u52d9\u25ba\u4e0a\u8eca\u9375\uff0c\u78ba\u8a8d\u53eb\u8eca\u4e58\u5ba2\u4e0a\u8eca");
        } else if (command.equals("Bd")) {
            handleCustomerCancel(dphMessage);
        } else if (command.equals("Bd2")) {
            handleTripEnd(dphMessage);
        } else if (command.equals("BA3")) {
            onWaitHurryTimeout(dphMessage);
        } else if (command.equals("BA5")) {
            onMeterStart(dphMessage);
        } else if (command.equals("BA8")) {
            onMeterReset(dphMessage);
        } else if (command.equals("BP")) {
            handleBpCommand(dphMessage);
        } else if (command.equals("Bx")) {
            handleWorkList(dphMessage);
        } else if (command.equals("Bx2")) {
            handleNotice(dphMessage);
        } else if (command.equals("T")) {
            String dataString;
            try {
                dataString = dphMessage.getJSONObject("data").getString("argStr");
            } catch (JSONException e) {
                CrashLog.logException(e);
                dataString = "";
            }
            // This enables both the hurry key and the abort key, persists both flags and shows two
            // alerts in turn.
            if (dataString.equals("waitAbort")) {
                AppState.pickupState = 1;
                AppState.dropState = 1;
                PrefsWriter.putInt(this.prefs, "sts_show_hurry", AppState.pickupState);
                PrefsWriter.putInt(this.prefs, "sts_show_abort", AppState.dropState);
                showAlertMessage("\u53ef\u4ee5\u6309\u50ac\u5ba2\u9375");
                showAlertMessage("\u53ef\u4ee5\u6309\u653e\u68c4\u9375");
            } else if (dataString.equals("waitBA5")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u4e0a\u8eca\u9375\u300f");
                AppState.queueIndex = 0;
            } else if (dataString.equals("waitBA3")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u50ac\u5ba2\u9375\u300f");
                AppState.queueIndex = 0;
            } else if (dataString.equals("waitBA8")) {
                showDownMessage("\u901a\u8a0a\u4e0d\u4f73\uff0c\u8acb\u79fb\u4f4d\u518d\u6309\u300e\u653e\u68c4\u9375\u300f");
                AppState.queueIndex = 0;
            }
            sendCommand("STS", "");
        } else if (command.equals("B0")) {
            sendAckCode("AB0X");
        } else if (command.equals("BS")) {
            sendAckCode("ABS");
        } else if (command.equals("B1")) {
            runWorkTask(dphMessage);
        } else if (command.equals("B2")) {
            handleBid(dphMessage);
        } else if (command.equals("MKST")) {
            handleMkstCommand(dphMessage);
        }
    }

    private void onUpdateMessage(JSONObject dphMessage) {
        try {
            AppState.gpsSource = dphMessage.getJSONObject("data").getString("msg");
            AppState.gpsSignal = dphMessage.getJSONObject("data").getString("argStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signals "0" and "1" are dropped. If either field is missing, the signal left from the
        // previous message is used.
        if (!AppState.gpsSignal.equals("0") && !AppState.gpsSignal.equals("1")) {
            // The listener is called directly only while the activity is shown, not mid-rotation,
            // and a listener is set. Otherwise the update is posted to the handler, and signal "2"
            // does not pause or prepare dispatch.
            if (MainActivity.isActive && !MainActivity.orientationChanged && this.uiListener != null) {
                if ("2".equals(AppState.gpsSignal)) {
                    AppState.gpsPaused = true;
                    prepareDispatch();
                }
                this.uiListener.onConfirm(AppState.gpsSignal, AppState.gpsSource);
                return;
            }
            postToHandler(SocketMessages.dphMessageWithMsg("UPDATE", AppState.gpsSignal, AppState.gpsSource));
        }
    }

    /**
     * Any state outside 0 to 6 yields "" instead of indexing stateNames.
     */
    private String getStateName(int state) {
        if (state < 0 || state > 6) {
            return "";
        }
        return this.stateNames[state];
    }

    private void onStateChanged(JSONObject dphMessage) {
        int stateValue = 0;
        try {
            // A missing state leaves the value at 0, which resets both counters.
            stateValue = dphMessage.getJSONObject("data").getInt("state");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        if (stateValue == 1) {
            // This path sets only counterU and leaves counterV as it was.
            if (AppState.isStateOneOrNine()) {
                AppState.counterU = 1;
            } else {
                AppState.counterU = 0;
                AppState.counterV = 0;
            }
        } else {
            AppState.counterU = 0;
            AppState.counterV = 0;
        }
        sendCommand("STS", "");
    }

    private void handleOffCarCommand(JSONObject dphMessage, String command) throws JSONException {
        if (command.equals("OFFCAR")) {
            showDownMessage("\u8eca\u9336\u4e0b\u8eca");
            finishOffCar();
        } else if (command.equals("Bd2")) {
            handleTripEnd(dphMessage);
        } else if (!command.equals("支付命令")) {
            if (command.equals("B0")) {
                sendAckCode("AB0X");
            } else if (command.equals("BS")) {
                sendAckCode("ABS");
            } else if (command.equals("B1")) {
                runWorkTask(dphMessage);
            } else if (command.equals("B2")) {
                handleBid(dphMessage);
            } else if (command.equals("BP")) {
                handleBpCommand(dphMessage);
            } else if (command.equals("Bx")) {
                handleWorkList(dphMessage);
            } else if (command.equals("Bx2")) {
                handleNotice(dphMessage);
            }
        }
    }

    private void sendAppPayVersion() {
        sendDebugMessage("ggs", false, "APAYWidIsAFix/" + AppState.flagText);
    }

    private void onUrgentMessage(JSONObject dphMessage) {
        try {
            // All three fields are required. Any one missing skips the persisting and the STS
            // below.
            String subCmd = dphMessage.getJSONObject("data").getString("sub_cmd");
            String flagComm = dphMessage.getJSONObject("data").getString("flash_comm_mode");
            String flagGps = dphMessage.getJSONObject("data").getString("flash_gps_mode");
            // Other sub_cmd values still persist the current urgent state and send STS.
            if (subCmd.equals("9")) {
                sendAckCode("Al/9");
                // When both flash modes are "0", the urgent message is cleared.
                if (flagComm.equals("0") && flagGps.equals("0")) {
                    AppState.brandFlag = 0;
                    AppState.cityFlag = 0;
                    AppState.accountIdAlt = "";
                } else {
                    AppState.accountIdAlt = dphMessage.getJSONObject("data").getString("msg");
                    AppState.brandFlag = 1;
                    if (dphMessage.getJSONObject("data").getString("active").equals("1")) {
                        AppState.cityFlag = 1;
                        showDownMessage(AppState.accountIdAlt);
                    } else {
                        AppState.cityFlag = 0;
                        showDownMessage("\u8acb\u5728\u7a7a\u8eca\u7b49\u6d3e \u6642\u6309\u300e\u8b66\u8a0a\u25ba\u300f\u9375");
                    }
                }
            }
            PrefsWriter.putString(this.prefs, "sts_urgent_msg", AppState.accountIdAlt);
            PrefsWriter.putInt(this.prefs, "sts_urgent_msg_on", AppState.brandFlag);
            PrefsWriter.putInt(this.prefs, "sts_urgent_msg_offcar", AppState.cityFlag);
            sendCommand("STS", "");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void handleBillCommand(JSONObject dphMessage, String command) throws JSONException {
        // In this state B0 and BS are followed by an extra A0 acknowledgement.
        if (command.equals("B0")) {
            sendAckCode("AB0X");
            sendAckCode("A0");
        } else if (command.equals("BS")) {
            sendAckCode("ABS");
            sendAckCode("A0");
        } else if (command.equals("BP")) {
            handleBpCommand(dphMessage);
        } else if (command.equals("Bx")) {
            handleWorkList(dphMessage);
        } else if (command.equals("Bx2")) {
            handleNotice(dphMessage);
        }
    }

    private void sendGoChatMessage(JSONObject dphMessage) {
        String sendGoChatWid = PrefsHelper.getString2(this, PrefsHelper.dphVarsPref, "sendGoChatWid", "");
        // The message is sent at most once per wid. The wid is stored after publishing, so later
        // calls for the same wid are skipped.
        if (!AppState.flagText.equals(sendGoChatWid) && AppState.isStatusOneOnly()) {
            ChatManager.getInstance().publishTextMsg(AppState.flagText, false, "系統: 司機已前往接您，請往上車點候車");
            PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "sendGoChatWid", AppState.flagText);
        }
    }

    private void onHailTimeUpdate(JSONObject dphMessage) {
        try {
            JSONObject orderData = dphMessage.getJSONObject("data");
            String hailTimeStr = orderData.optString("oncar_time");
            // The time is parsed in the device's default time zone, so the millisecond value
            // compared below depends on that zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long localTimestamps = PrefsHelper.getLong2(this, PrefsHelper.dphVarsPref, "hailTimestamps", 0);
            Date hailTime = null;
            try {
                hailTime = sdf.parse(hailTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TripPrefs tripPreferences = AppState.getLocalStore();
            // An empty or unparseable oncar_time clears the local trip store and sends METER 9
            // instead of 8.
            if (hailTimeStr.length() == 0 || hailTime == null) {
                tripPreferences.clear(this);
                sendCommand("METER", "9");
                return;
            }
            // A timestamp that differs from the stored one replaces the local trip store with this
            // hail's position and time. A missing oncar_gpsy or oncar_gpsx is stored as NaN,
            // because optDouble returns NaN. The stored value defaults to 0, so the first hail
            // always differs.
            if (hailTime.getTime() != localTimestamps) {
                tripPreferences.clear(this);
                tripPreferences.saveHail(this, orderData.optDouble("oncar_gpsy"), orderData.optDouble("oncar_gpsx"), hailTime.getTime());
                sendCommand("METER", "8");
                fetchWithRetry(hailTime.getTime(), 0);
                return;
            }
            // The same timestamp keeps the stored trip and resumes fetching from the stored hail
            // time instead of resetting.
            tripPreferences.load(this);
            sendCommand("METER", "8");
            fetchWithRetry(tripPreferences.getHailTimestamps(), 0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void onPaymentRequest(JSONObject dphMessage) throws JSONException {
        // Payment requests are ignored unless the mode flag is set.
        if (AppState.isModeFlagSet()) {
            new PaymentTask(this, dphMessage).execute();
        }
    }

    /**
     * Unlike the other state handlers, this one catches JSON errors itself instead of throwing to
     * the caller.
     */
    private void handleBa1csCommand(JSONObject dphMessage, String command) {
        try {
            if (command.equals("BA1CS")) {
                handleBa1csState(dphMessage);
            } else if (command.equals("T")) {
                String dataString = dphMessage.getJSONObject("data").getString("argStr");
                if (dataString.equals("waitBA1CS")) {
                    resetLinkWait();
                }
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void onGuestLocationUpdate(JSONObject webSocketMsg) {
        try {
            JSONObject dataObj = webSocketMsg.getJSONObject("data");
            if (dataObj.optString("wid", "").equals(AppState.flagText)) {
                AppState.gpsLat = dataObj.getDouble("user_x");
                AppState.gpsLng = dataObj.getDouble("user_y");
                // While metering, the guest staying over 100 m away for more than a minute is reported
                if (AppState.tripState == 5 && AppState.networkHelper.getStatus() != GuestTracker.GuestStatus.GUEST_IS_ON_CAR && GeoUtils.distanceMeters(AppState.getMapLat(), AppState.getMapLng(), AppState.gpsLng, AppState.gpsLat) > 100.0d) {
                    if (AppState.userList.size() == 0) {
                        AppState.userList.add(System.currentTimeMillis());
                    } else {
                        long lastTime = AppState.userList.get(AppState.userList.size() - 1);
                        if (System.currentTimeMillis() - lastTime > 15000) {
                            AppState.userList.clear();
                            AppState.userList.add(System.currentTimeMillis());
                        } else {
                            Log.d("NOT_ON_CAR", "TIME: " + (System.currentTimeMillis() - AppState.userList.get(0)));
                            AppState.userList.add(System.currentTimeMillis());
                            if (System.currentTimeMillis() - AppState.userList.get(0) > 60000) {
                                EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "POST_GUEST_NOT_IN_CAR", webSocketMsg, false, false));
                                new AppNotInCarTask(this, new AbsAsyncTask.TaskCallback<Void>() {
                                    @Override
                                    public void onFail(String msg) {
                                    }

                                    @Override
                                    public void onSuccess(Void result) {
                                        DphTaskManager.forwardRequest(DphTaskManager.this, AppState.flagText, null);
                                    }
                                }).execute();
                            }
                        }
                    }
                }
                if (this.bookingListener != null) {
                    this.bookingListener.onNavigationEnd();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startDispatch(String cmd, boolean onlineState, boolean shiftFlag, String gpsCommand, String gpsSource, String debugFlag) {
        AppState.loginStatus = 1;
        AppState.loginStatusData.postValue(1);
        AppState.queueIndex = 0;
        // Only a new wid clears the address, dispatch key and update time and stamps bc_timestamp.
        // A repeated login for the same wid keeps them.
        if (AppState.flagText == null || !AppState.flagText.equals(cmd)) {
            AppState.flagText = cmd;
            AppState.addressA = "";
            AppState.dispatchKey = "";
            AppState.lastUpdateTime = 0;
            PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_timestamp", System.currentTimeMillis());
        }
        AppState.onlineState = onlineState ? 1 : 0;
        // The mapping is inverted: true stores 0 and false stores 1.
        AppState.shiftState = shiftFlag ? 0 : 1;
        AppState.latitudeText = gpsSource;
        AppState.longitudeText = gpsCommand;
        AppState.debugMode = debugFlag.equals("1");
        // The helper is reset before the new wid is set, so no tracking from the previous wid
        // carries over.
        AppState.networkHelper.reset();
        AppState.networkHelper.setWid(AppState.flagText);
        openChatRoom(AppState.flagText, AppState.addressA, "Dispatch");
        runAsyncTask(AppState.flagText, this.currentOrder);
        // The commit flushes all preference writes queued above in one go.
        PrefsWriter.commit(this.prefs);
    }
}
