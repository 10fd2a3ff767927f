package com.zalsalix.onedrv.onedrive.services;

import app.config.AppState;
import app.config.EventReporter;
import config.PrefHelper;
import chat.ChatHelper;
import app.api.PlaceholderUtils;
import app.api.DateFormats;
import app.api.SocketMessages;
import app.errors.CrashLog;
import app.resources.NetworkStatus;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class DphTaskManager extends Service {
    /**
     * Every order notification in handleOrderPush uses this id, so
     * cancelNotification(NOTIFICATION_ID) targets that notification.
     */
    public static int NOTIFICATION_ID = 110000;

    private ActionListener gListener;
    private DataListener bidStatusListener;
    private PopupListener popupListener;
    private UiListener uiListener;
    private DispatchListener2 detailListener;
    private BookingListener bookingListener;
    private ReadyListener dialogListener;
    private PendingTaskHandler jobListener;

    private SoundListener stateListener;
    private DispatchListener dispatchListener;

    /**
     * Holds only the most recent payload that has a "dialog" key. Each new one replaces the
     * previous one.
     */
    private JSONObject pendingObject;
    /**
     * Queued order payloads. Their position matters, because some types are inserted at index 0 to
     * move ahead of earlier ones.
     */
    private final ArrayList pendingList;
    private final HashMap countdownTimers;

    private JsonCallback callbackListener;
    private Handler timerHandler;
    private Handler handler;

    SharedPreferences preferences;
    private EventBus eventBus;

    public interface ReadyListener {
        void onReady();
    }

    public interface DispatchListener {
        void onResult(JSONObject obj);
        void onFinished();
        void onInfo(String info);
    }

    public interface DispatchListener2 {
        void onNotice(String a1, String a2, String a3);
        void onMessage(String type, String msg);
        void onCancelled();
        void onCompleted();

        boolean isPlaying();
        boolean isCallActive(String type);
    }

    public interface BookingListener {
        void onAccepted();
        void hideRoute();
        void onReady();
        void onCancel();
        void onNavigationEnd();
        void moveMarker(LatLng latLng, double angle, String name);
        void onReset();
    }

    public interface PendingTaskHandler {
        String getSessionId();
        boolean isBusy();
        boolean canHandle(String type);
        void onResult(String a1, String a2);
        void onReset();
        void logEvent(String a1, String a2, String a3);
    }

    public interface ActionListener {
        void onIdle();
    }

    public interface PopupListener {
        void onDataReceived(JSONObject obj);
        void onPopupReady();
        void onPopupAbort();
        void onPopupTimeout();
        void onCancelled();
        void onArrived();
        void onPickup();
        void onDispatched();
        void onMessage(String type, String msg);
    }
    
    public void scheduleWaitEvent(long delaySeconds, String event) {
        Log.d("AUTO_BID", "wait event:" + event);

        // This is final because the delayed lambda captures it, and it is sent even when it is
        // only partly filled.
        final JSONObject jobj = new JSONObject();
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            info.put("svcid", "dph");

            data.put("cmd", "T");
            data.put("argStr", event);

            jobj.put("info", info);
            jobj.put("data", data);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }

        // The delay is given in seconds and posted in milliseconds, so 20 becomes 20000 ms. The
        // wait event goes on `handler`, so a later clearCallbacks() drops it before it fires. If a
        // put fails, the exception is logged and the partly built jobj is still forwarded.
        handler.postDelayed(() -> forwardCommand(jobj), delaySeconds * 1000);
    }


    /**
     * clearCallbacks() runs first so that a wait event scheduled by an earlier command cannot fire
     * after the trip has ended.
     */
    public void endTrip() {
        clearCallbacks();
        sendTripCommand("A6/" + AppState.flagText + "/" + DateFormats.currentTimestamp());
        sendCommandPair("METER", "9");
        String addressB = "";
        showWarningMessage("感謝乘客搭乘");

        AppState.networkHelper.reset();

        // The first route's label decides whether that route is used, but its title is what gets
        // stored. Otherwise addressA is used, and when both are unavailable addressB stays "".
        if ((AppState.pushHelper != null) && (!AppState.pushHelper.routes.isEmpty()) && (!AppState.pushHelper.routes.get(0).label.isEmpty())) {
            addressB = AppState.pushHelper.routes.get(0).title;
        } else if (!(AppState.addressA == null || AppState.addressA.isEmpty())) {
            addressB = AppState.addressA;
        }

        if (bookingListener != null && AppState.isStateZeroOrEight()) {
            bookingListener.hideRoute();
        }

        if (popupListener != null) {
            popupListener.onMessage(AppState.flagText, addressB);
        }


        // The work id and address are kept in preferences under "rateWorkid" and "rateInfo".
        // commit() writes synchronously before the chat cleanup and reset that follow.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("rateWorkid", AppState.flagText);
        editor.putString("rateInfo", addressB);
        editor.commit();

        // The chat session and expired messages are cleared only when endCode is exactly "1".
        if (AppState.endCode.equals("1")) {
            ChatHelper chat = new ChatHelper(this);
            chat.open();
            chat.clearSession(AppState.flagText, false);
            chat.close();

            ChatManager.getInstance().clearExpireChatMsg();
            ChatManager.getInstance().checkChatIconState();
        }
        resetDutyState();

        playOffcarVoice();
        postToHandler(SocketMessages.buildMessage("system", "stop_record", ""));

        // The booking view is reset before processPopup() so that the next popup starts from a
        // cleared map.
        if (bookingListener != null) bookingListener.onReset();
        processPopup();

    }

    public void playBeep(boolean isFirst) {
        // isFirst picks the "_2" beep and otherwise the "_1" beep. The mode rule is the same one
        // as in handleOrderPush.
        playSound2(isFirst ? "beep_1234567_2" : "beep_1234567_1", AppState.paymentType != 1 ? AppState.dispatchMode : 1);
    }

    public void clearCallbacks() {
        // This drops every pending runnable and message on `handler`, including all wait events
        // from scheduleWaitEvent, not just the latest one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A payload that has a "dialog" key is only stored in pendingObject. It skips type dispatch
     * and the notification, but processPendingOrders() still runs at the end in both branches.
     */
    public void handleOrderPush(JSONObject data) {
        if (data.has("dialog")) {
            pendingObject = data;

        } else {
            String handledType = data.optString("type");
            String handledWorkid = data.optString("workid");
            String title;
            String message;

            switch (handledType) {
                case "B1":
                    title = getResources().getString(2131886113);
                    message = PlaceholderUtils.maskDigits(data.optString("msg"));

                    // Offline orders are queued with a plain beep, so they are kept for later
                    // instead of being offered now.
                    if (!NetworkStatus.isConnected()) {
                        pendingList.add(data);
                        // Sound mode rule used throughout: paymentType 1 forces mode 1; any other
                        // value uses dispatchMode.
                        playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                    } else {
                        // The short beep and the order report happen only when refresh is off, a
                        // popup is showing and jobListener accepts this type. The order is queued
                        // either way.
                        if ((AppState.isRefreshEnabled() == false) && AppState.isPopupShowing()) {
                            if (jobListener != null) {
                                if (jobListener.canHandle(handledType)) {
                                    EventReporter.reportOrder(this, data);
                                    playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                                }
                            }
                        }

                        pendingList.add(data);
                    }
                    break;

                case "Px":
                    title = getResources().getString(2131886113);
                    message = PlaceholderUtils.maskDigits(data.optString("msg"));

                    if (!NetworkStatus.isConnected()) {
                        pendingList.add(data);
                        playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                    } else {
                        if ((AppState.isRefreshEnabled() == false) && AppState.isPopupShowing()) {
                            if (jobListener != null) {
                                if (jobListener.canHandle(handledType)) {
                                    EventReporter.reportOrder(this, data);
                                    playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                                }
                            }
                        }

                        pendingList.add(data);
                    }
                    break;

                case "M1":
                    title = getResources().getString(2131886113);
                    message = data.optString("msg");

                    // Offline M1 orders are queued silently, unlike the other types, which beep.
                    if (!NetworkStatus.isConnected()) {
                        pendingList.add(data);
                    } else {
                        if (detailListener != null) {
                            boolean status = detailListener.isCallActive(handledType);
                            // When the call is active and refresh is off, the order is shown as a
                            // notice. When the call is active and refresh is on, the current call
                            // is completed and settingsObject is cleared instead.
                            if (status && (AppState.isRefreshEnabled() == false)) {
                                EventReporter.reportOrder(this, data);
                                detailListener.onNotice(handledWorkid, message, handledType);

                            } else if (status) {
                                detailListener.onCompleted();
                                AppState.settingsObject = null;
                                Log.d("POPUP_INFO", "popupinfo = null, overlay popup");
                            }
                        }

                        if ((AppState.isRefreshEnabled() == false) && AppState.isPopupShowing()) {
                            if (jobListener != null) {
                                if (jobListener.canHandle(handledType)) {
                                    EventReporter.reportOrder(this, data);
                                    jobListener.logEvent(handledWorkid, message, handledType);
                                }
                            }
                        }

                        // M1 goes to the head of pendingList, ahead of anything already queued,
                        // whereas B1 and Px are appended at the tail.
                        pendingList.add(0, data);
                    }
                    break;

                case "BP":
                    title = "班出單";
                    message = data.optString("notifyMsg");
                    String msg = data.optString("msg");

                    if (!NetworkStatus.isConnected()) {
                        playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                        pendingList.add(data);

                    } else {
                        if (detailListener != null) {
                            boolean isActive = detailListener.isCallActive(handledType);
                            if (isActive && (AppState.isRefreshEnabled() == false)) {
                                EventReporter.reportOrder(this, data);
                                detailListener.onNotice(handledWorkid, msg, handledType);
                                removePopupsByType(handledType);
                                // This path always passes mode 1 instead of choosing by payment
                                // type.
                                playSound("beep_5_20", 1);
                            } else if (isActive) {
                                removePopupsByType(handledType);
                                // The call is active with refresh on, so the order is closed
                                // automatically and the driver is told how to switch to manual.
                                showMaleNotice("班出自動蓋單，首頁『更多』內，『增收』可改手動");
                                detailListener.onCompleted();
                                AppState.settingsObject = null;
                                Log.d("POPUP_INFO", "popupinfo = null, overlay popup");
                                playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);

                            } else {
                                EventReporter.reportOrderWith(this, data, "q", true, false, "");
                            }
                        } else {
                            playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                        }

                        if ((AppState.isRefreshEnabled() == false) && AppState.isPopupShowing()) {
                            if (jobListener != null) {
                                if (jobListener.canHandle(handledType)) {
                                    EventReporter.reportOrder(this, data);
                                    jobListener.logEvent(handledWorkid, message, handledType);
                                }
                            }
                        }

                        // BP is also inserted at the head, whatever path the detailListener checks
                        // took above.
                        pendingList.add(0, data);
                        handleEvent("try put BP. (" + data.optString("workid") + ")");
                    }
                    break;

                case "Bx":
                    title = "第一輪單";
                    message = data.optString("msg");
                    String notifyMsg = data.optString("notifyMsg");

                    if (!NetworkStatus.isConnected()) {
                        pendingList.add(data);
                        if (!notifyMsg.isEmpty()) {
                            showMessage("★" + DateFormats.currentTime() + " " + notifyMsg, 1);
                        }
                        playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);

                    } else {
                        boolean status;
                        if (detailListener != null) {
                            status = detailListener.isCallActive(handledType);
                            if (status && (AppState.isRefreshEnabled() == false)) {
                                detailListener.onNotice(handledWorkid, message, handledType);
                                EventReporter.reportOrderWith(this, data, "q", true, false, "");
                                removePopupsByType(handledType);
                                playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                            } else if (status) {
                                detailListener.onCompleted();
                                showMaleNotice("首輪自動蓋單，首頁『更多』內，『增收』可改手動");
                                AppState.settingsObject = null;
                                Log.d("POPUP_INFO", "popupinfo = null, overlay popup");
                                playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);

                            } else {
                                EventReporter.reportOrderWith(this, data, "q", true, false, "");
                            }
                        } else {
                            playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                            // With no detailListener, status is forced true, so the order is still
                            // queued below instead of being removed by workid.
                            status = true;
                        }

                        if ((AppState.isRefreshEnabled() == false) && AppState.isPopupShowing()) {
                            if (jobListener != null) {
                                if (jobListener.canHandle(handledType)) {
                                    EventReporter.reportOrder(this, data);
                                    jobListener.logEvent(handledWorkid, message, handledType);
                                    playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                                }
                            }
                        }

                        if (!notifyMsg.isEmpty()) {
                            showMessage("★" + DateFormats.currentTime() + " " + notifyMsg, 1);
                        }

                        // Bx goes to the head when refresh is enabled and to the tail otherwise.
                        // If detailListener reported the call inactive, it is removed by workid
                        // instead of being queued.
                        if (status) {
                            if (AppState.isRefreshEnabled()) pendingList.add(0, data);
                            else pendingList.add(data);
                        } else {
                            removeOrderById(data.optString("workid"));
                        }
                    }
                    // This runs whether Bx was online or offline, so the attempt is logged in both
                    // cases.
                    handleEvent("try put Bx. (" + data.optString("workid") + ")");
                    break;

                case "Mx":
                    title = getResources().getString(2131886113);
                    message = data.optString("onCarMsg");
                    notifyMsg = data.optString("mdtMsg");

                    if (!NetworkStatus.isConnected()) {
                        pendingList.add(data);
                        if (!notifyMsg.isEmpty()) {
                            showMessage("★" + DateFormats.currentTime() + " " + notifyMsg, 1);
                        }
                        playSound("beep_712_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);

                    } else {
                        boolean isActive;
                        if (detailListener != null) {
                            isActive = detailListener.isCallActive(handledType);
                            if (isActive && (AppState.isRefreshEnabled() == false)) {
                                detailListener.onNotice(handledWorkid, message, handledType);
                                EventReporter.reportOrderOrigin(this, data, true, false, "");

                                removePopupsByType(handledType);
                                playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                            } else if (isActive) {

                                detailListener.onCompleted();
                                showMaleNotice("首輪自動蓋單，首頁『更多』內，『增收』可改手動");
                                AppState.settingsObject = null;
                                Log.d("POPUP_INFO", "popupinfo = null, overlay popup");
                                playSound("beep_712_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);

                            } else {
                                EventReporter.reportOrderOrigin(this, data, true, false, "");
                                AppState.afterOrderReported();
                            }
                        } else {
                            playSound("beep_712_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                            isActive = true;
                        }

                        if ((AppState.isRefreshEnabled() == false) && AppState.isPopupShowing()) {
                            if (jobListener != null) {
                                if (jobListener.canHandle(handledType)) {
                                    EventReporter.reportOrder(this, data);
                                    jobListener.logEvent(handledWorkid, message, handledType);
                                    playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                                }
                            }
                        }

                        if (!notifyMsg.isEmpty()) {
                            showMessage("★" + DateFormats.currentTime() + " " + notifyMsg, 1);
                        }

                        // Mx uses the same queueing rule as Bx: head when refresh is enabled, tail
                        // otherwise, and removal by workid when inactive.
                        if (isActive) {
                            if (AppState.isRefreshEnabled()) pendingList.add(0, data);
                            else pendingList.add(data);
                        } else {
                            removeOrderById(data.optString("workid"));
                        }
                    }

                    handleEvent("try put Mx. (" + data.optString("workid") + ")");
                    break;

                case "Bx2":
                    title = getResources().getString(2131886113);
                    message = data.optString("msg");

                    // Bx2 does not check connectivity. It is handled by the popup handler first;
                    // if there is no detailListener it is queued; otherwise it is reported and
                    // removed by workid without being queued.
                    if (AppState.isPopupShowing() && (jobListener) != null && jobListener.canHandle(handledType)) {
                        EventReporter.reportOrderWith(this, data, "q", true, false, "");
                        AppState.afterGroupOrderHandled();
                        jobListener.logEvent(handledWorkid, message, handledType);
                        removeOrderById(data.optString("workid"));

                        playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                    } else if (detailListener == null) {
                        playSound("beep_1234567_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                        notifyMsg = data.optString("notifyMsg");
                        if (!notifyMsg.isEmpty()) showMessage("★" + DateFormats.currentTime() + " " + notifyMsg, 1);
                        pendingList.add(data);

                    } else {
                        EventReporter.reportOrderWith(this, data, "q", true, false, "");
                        removeOrderById(data.optString("workid"));
                        AppState.afterGroupOrderHandled();
                    }

                    handleEvent("try put Bx2. (" + data.optString("workid") + ")");
                    break;

                case "Mxg":
                    title = getResources().getString(2131886113);
                    message = data.optString("onCarMsg");

                    // Mxg follows Bx2's order of checks, but reports through reportOrderOrigin and
                    // reads its notice from "mdtMsg".
                    if (AppState.isPopupShowing() && (jobListener) != null && jobListener.canHandle(handledType)) {
                        EventReporter.reportOrderWith(this, data, "q", true, false, "");
                        AppState.afterGroupOrderHandled();
                        jobListener.logEvent(handledWorkid, message, handledType);
                        removeOrderById(data.optString("workid"));
                        playSound("beep_5_20", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                    } else if (detailListener == null) {
                        playSound("beep_712_1", AppState.paymentType == 1 ? 1 : AppState.dispatchMode);
                        notifyMsg = data.optString("mdtMsg");
                        if (!notifyMsg.isEmpty())
                            showMessage("★" + DateFormats.currentTime() + " " + notifyMsg, 1);
                        pendingList.add(data);

                    } else {
                        EventReporter.reportOrderOrigin(this, data, true, false, "");
                        removeOrderById(data.optString("workid"));
                        AppState.afterGroupOrderHandled();
                    }

                    handleEvent("try put Mxg. (" + data.optString("workid") + ")");
                    break;

                default:
                    title = getResources().getString(2131886113);
                    message = data.optString("msg");
                    boolean callActive;
                    if (detailListener != null) {
                        callActive = detailListener.isCallActive(handledType);
                        if (callActive && (AppState.isRefreshEnabled() == false)) {
                            detailListener.onNotice(handledWorkid, message, handledType);
                            EventReporter.reportOrder(this, data);

                            removePopupsByType(handledType);
                        } else if (callActive) {

                            detailListener.onCompleted();
                            AppState.settingsObject = null;
                            Log.d("POPUP_INFO", "popupinfo = null, overlay popup");
                        }
                    } else {
                        callActive = true;
                    }

                    if (((AppState.isRefreshEnabled()) == false) && AppState.isPopupShowing()) {
                        if (jobListener != null) {
                            if (jobListener.canHandle(handledType)) {
                                EventReporter.reportOrder(this, data);
                                jobListener.logEvent(handledWorkid, message, handledType);
                            }
                        }
                    }

                    // In the default branch an order is queued only when the call is active, or
                    // when there is no detailListener to ask.
                    if (callActive) {
                        pendingList.add(data);
                    }
                    break;
            }
            // A system notification is posted only while neither MainActivity nor the popup
            // activity is in front. title and message are set in every switch branch, so both are
            // always assigned here.
            if (!MainActivity.isActive && (!DphPopupActivity.isShowing)) {
                // "POST_Z" has no case of its own and goes through the default branch. It is the
                // only type that passes a sound Uri, and that Uri is null when sound is muted.
                if (handledType.equals("POST_Z")) {
                    Uri parse = Uri.parse("android.resource://" + getPackageName() + "/raw/beep_1234567_1");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(0x00020000);
                    PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0x04000000);
                    showNotification(title, message, "getWork", NOTIFICATION_ID, activity, (AppState.isSoundMuted()) ? null : parse);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(0x00020000);
                    PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0x04000000);
                    notifyWithIntent(title, message, "getWork", NOTIFICATION_ID, activity);
                }
            }
        }
        processPendingOrders();
    }

    public void sendUnconditionalLeave() {
        clearCallbacks();
        // Path layout is A8/flagText/timestamp, then the location path, then the reason code. A81
        // here and A82 in sendNotLoaded are the only difference between the two commands.
        sendPayCommand("A8/" + AppState.flagText + "/" + DateFormats.currentTimestamp() + buildLocationPath() + "/A81");
        showDutyMessage("按『無條件離開』");

        // If the reply has not arrived within 20 s, the "waitBA8" event is forwarded as a "T"
        // command.
        scheduleWaitEvent(20, "waitBA8");
        sendCommandPair("STS", "");
    }

    public void playBcVoice() {
        playVoice("cmd_bc_voice");
    }

    public void sendNotLoaded() {
        clearCallbacks();
        sendPayCommand("A8/" + AppState.flagText + "/" + DateFormats.currentTimestamp() + buildLocationPath() + "/A82");
        showDutyMessage("按『確認沒載到』");

        scheduleWaitEvent(20, "waitBA8");

        sendCommandPair("STS", "");
    }

    public void playBdVoice() {
        playVoice("cmd_bd_voice");
    }

    public void setDialogListener(ReadyListener listener) {
        dialogListener = listener;
    }

    public void cancelNotification(int id) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
    }

    public void requestPayment() {
        sendPayResult(true);
    }

    public void playSuccessBeep() {
        playSound("beep_1_300", 1);
    }

    public void setActionListener(ActionListener listener) {
        gListener = listener;
    }

    public void sendPayResult(boolean flag) {
        // A null flagText becomes an empty field, so a confirmation gives "APAY//Y".
        sendPayCommand("APAY/" + (AppState.flagText != null ? AppState.flagText : "") + "/" + (flag ? "Y" : "N"));
    }

    public void playOffcarVoice() {
        playVoice("offcar_voice");
    }

    public void setPopupListener(PopupListener listener) {
        popupListener = listener;
    }

    public void sendBankCardQuery() {
        // The empty fields keep the slash-separated positions, so loginStatus and workStatus land
        // in the fourth and fifth slots.
        sendTripCommand("Ai2///" + AppState.loginStatus + "/" + AppState.workStatus);
        showDutyMessage("按『查銀牌』");
        sendCommandPair("STS", "");
    }

    public void playOncarVoice() {
        playVoice("oncar_voice");
    }

    public void setBookingListener(BookingListener listener) {
        bookingListener = listener;
    }

    public void notifyDialogListener() {
        if (dialogListener != null) {
            dialogListener.onReady();
        }
    }

    public void sendCallPhone() {
        sendTripCommand("Ai/14//" + AppState.loginStatus + "/" + AppState.workStatus);
        showDutyMessage("按『問電話』");
        sendCommandPair("STS", "");
    }

    public void playAlarmBeep(boolean flag) {
        playSound(flag ? "beep_1234567_1" : "beep_5671_160", AppState.paymentType != 1 ? AppState.dispatchMode : 1);
    }

    public void notifyPopupReady() {
        if (popupListener != null) {
            popupListener.onPopupReady();
        }
    }

    public void sendOffDutyKey() {
        sendTripCommand("Ap//");

        // queueIndex is reset to 1 before the 20 s wait for the reply to "Ap" is scheduled.
        AppState.queueIndex = 1;
        scheduleWaitEvent(20, "waitBAp");

        showDutyMessage("按『消班鍵』");
        sendCommandPair("STS", "");
    }

    public void setPendingTaskHandler(PendingTaskHandler handler) {
        jobListener = handler;
    }

    /**
     * onlineState is persisted under "bid_show_pay" so that the stored value and the in-memory
     * value stay equal at 0.
     */
    public void resetPayFlag() {
        AppState.onlineState = 0;
        PrefHelper.putInt(preferences, "bid_show_pay", AppState.onlineState);
    }

    /**
     * Queueing is allowed only in states one or nine. When gpsActive is set it is refused with a
     * GPS message, and when firstRun is false it is refused with firstRunText.
     */
    public void requestDutyChange() {
        if (AppState.isStateOneOrNine()) {
            if (AppState.gpsActive) {
                showDutyMessage("按『排班鍵』");
                showDownMessage("GPS資料來源有問題，不可排班");

            } else {
                if (AppState.firstRun) {
                    sendTripCommand("Ar//");
                    // Same sequence as sendOffDutyKey: reset queueIndex, then wait up to 20 s for
                    // the reply to "Ar".
                    AppState.queueIndex = 1;
                    scheduleWaitEvent(20, "waitBAr");

                    showDutyMessage("按『排班鍵』");
                    sendCommandPair("STS", "");

                } else {
                    uiListener.showWarning("提示", AppState.firstRunText);
                    showToast(AppState.firstRunText);
                }
            }
        } else {
            showDownMessage("載客，不可排班");
        }
    }

    public void setDispatchListener(DispatchListener listener) {
        dispatchListener = listener;
    }

    /**
     * shiftState is persisted under "bid_paid_state" in the same way, so a reload also sees 0.
     */
    public void resetPaidState() {
        AppState.shiftState = 0;
        PrefHelper.putInt(preferences, "bid_paid_state", AppState.shiftState);
    }

    public void confirmPayment() {
        submitPayment(true);
    }
}
