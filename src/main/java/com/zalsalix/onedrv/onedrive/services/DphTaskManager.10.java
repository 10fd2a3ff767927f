package com.zalsalix.onedrv.onedrive.services;

import core.ApiClient;
import core.EventBus;
import core.GpsManager;

import app.config.AppState;
import app.config.EventReporter;
import config.FlagItem;

import android.app.Service;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatRoom;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import bus.AppEventBus;

import app.dispatch.DispatchMessage;

import app.api.AudioRecorder;
import app.api.DateFormats;
import util.DistanceChecker;
import util.PrefsHelper;
import app.api.SocketMessages;
import util.UploadHelper;

import app.route.RouteFetchTask;
import app.route.RouteResult;
import route.RouteTask;

import app.signing.PayConfirmFragment;

import chat.network.ChatTopicInfo;
import chat.network.ChatTopicTask;

import app.chat2.ChatUtils;
import app.chat2.MqttManager;

import chatdb.ChatDatabase;

import debug.DebugFlag;
import debug.FlagHelper;

import location.LocationPoint;

import download.FileDownloader;

import event.SocketEvent;

import distance.DistanceDefaults;

import notice.NoticeAdapter;

import order.OrderAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;

// Dispatch service: listener interfaces and the handlers that send payment, power and card
// commands, check dispatch ETAs, open chat rooms, record routes and write debug logs.
public class DphTaskManager extends Service {
    private PopupListener popupListener;
    private OfferListener bidListener;
    private SoundListener stateListener;
    private DataListener bidStatusListener;
    private PayListener payListener;
    private JsonCallback messageListener;
    private ModeListener argListener;
    private ArrivalListener arrivalListener;
    private AppEventBus eventBus;
    private JSONObject pendingObject;
    MediaPlayer beepPlayer;
    MediaPlayer alertPlayer2;
    MediaPlayer alertPlayer3;
    AudioRecorder countdownTimer;
    private EventBus logDatabase;
    private ApiClient orderStore;
    private GpsManager configStore;
    private DispatchListener dispatchListener;
    private BookingListener bookingListener;
    private ReadyListener dialogListener;
    private DispatchListener2 detailListener;
    private UiListener uiListener;
    private ActionListener actionListener;
    private MessageListener messageListener2;
    private final String TAG = DphTaskManager.class.getSimpleName();
    private final HashSet pendingIds = new HashSet<>();
    private final IBinder binder;
    private final HashMap countdownTimers;
    private final ArrayList pendingList;
    UploadHelper.Listener uploadListener;
    boolean busy;

    public interface BookingListener {
        void hideRoute();

        void onAccepted();

        void onCancel();

        void onNavigationEnd();

        void onReset();

        void moveMarker(LatLng position, double accuracy, String text);

        void onReady();
    }

    public interface DispatchListener2 {
        boolean isCallActive(String wid);

        void onUpdate(String key, String value);

        boolean isPlaying();

        void onCancelled();

        void onCompleted();

        void onNotice(String type, String action, String extra);
    }

    public interface UiListener {
        void onRefresh();

        void hideKeyboard();

        void onCommand(String command, JSONObject params);

        void showMessage(String message);

        void onStatusMessage(String message);

        void showFragment(Fragment fragment);

        int getState();

        void onLoginStatus(String text);

        void dismissDialog();

        void showNotice(NoticeAdapter.Item item);

        void showDispatch(DispatchMessage message);

        void showNotification(String message);

        void clearFragment();

        void showOrder(OrderAdapter.Item item);

        void showConfirm(String message, String positive, String negative);

        void onBidInitiated();

        void onMainToggle(boolean enabled, String wid);

        void showProgress(String title, String message, int icon);

        void onInfo(String title, String message);

        void onEventText(String text, String iconName);

        void showLabel(String text);

        void showFragmentManager(DialogFragment activity);

        void clearPanel();

        void resetPanel();

        void onHidden();

        void applyData(JSONObject data);

        void showMessageWithTitle(String title, String message);
    }

    public interface MessageListener {
        void onReceiveMessage(String message);
    }

    public interface OfferListener {
        void onAction();
    }

    public interface SoundListener {
        void onSound();
    }

    public interface DataListener {
        void onData(String key, JSONObject data);
    }

    public interface PayListener {
        void onPayResult(String type, String message, boolean fromRemote);
    }

    public interface JsonCallback {
        void handleOnMessage(JSONObject message);

        void onMessageWithWid(JSONObject message);
    }

    public interface ModeListener {
        void onModeChanged(boolean enabled);
    }

    public void setDetailListener(DispatchListener2 listener) {
        detailListener = listener;
    }

    public void sendApBillFix(String str) {
        // The bill-fix command is sent only when agreeFlag is exactly "Y". Otherwise the call does
        // nothing.
        if (AppState.agreeFlag.equals("Y")) {
            sendCommand("APAYBILLFIX/" + str);
        }
    }

    public void reportStandby(boolean showNotice) {
        // Each Ay command is followed by an STS state report, as in setBackground and the card
        // commands.
        sendCommand("Ay/1/0/");
        if (showNotice) {
            showMaleNotice("已不背娃");
        }
        sendState("STS", "");
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public void downloadAdVideos(JSONObject json) throws JSONException {
        String string = PrefsHelper.getString2(this, PrefsHelper.dphVarsPref, "AdVideoData", "");
        JSONArray jSONArray = new JSONArray(string);
        FileDownloader fileDownloader = FileDownloader.getInstance(this);
        for (int i = 0; i < jSONArray.length(); i++) {
            String string2 = jSONArray.getJSONObject(i).getString("MediaUrl");
            // The local file name is the last path segment of MediaUrl. For example,
            // ".../ads/b.mp4" becomes "b.mp4".
            String substring = string2.substring(string2.lastIndexOf("/") + 1);
            String filesDir = getFilesDir().toString();
            String separator = File.separator;
            String str = filesDir + separator + "download" + separator + substring;
            // A file that already exists is not downloaded again.
            if (!new File(str).exists()) {
                fileDownloader.download(string2, str1 -> noopLog(str1));
            }
        }
    }

    public void setBackgroundWithNotice() {
        setBackground(true);
    }

    public void setMessageListener2(MessageListener listener) {
        messageListener2 = listener;
    }

    public void setBackground(boolean showNotice) {
        sendCommand("Ay/1/1/");
        if (showNotice) {
            showMaleNotice("已背娃");
        }
        sendState("STS", "");
    }

    public void setBidListener(OfferListener listener) {
        bidListener = listener;
    }

    public void sendNoCardSelected() {
        sendCommand("Ay/2/0/");
        showMaleNotice("按『不用牌』");
        sendState("STS", "");
    }

    public void removeAndRememberDispatchId(String dispatchId) {
        // The id is removed first and then remembered in AppState.removedDispatchIds.
        removeDispatchId(dispatchId);
        AppState.removedDispatchIds.add(dispatchId);
    }

    public void sendCardSelected() {
        sendCommand("Ay/2/1/");
        showMaleNotice("按『要用牌』");
        sendState("STS", "");
    }

    public void setUiListener(UiListener listener) {
        uiListener = listener;
    }

    public void logDebug(String message) {
        logDebugMarked(message, 2);
    }

    public void sendCashCollection(String str, int flag, int tripAmount) {
        // Extra info is sent before the cash request.
        sendExtraInfo(AppState.extraInfo);
        // The path ends with "//" and the location path is appended after it.
        String str3 = "H2/cash/" + str + "/" + DateFormats.currentTimestamp() + "/" + AppState.flagText + "/" + tripAmount + "/" + flag + "//";
        sendRequest("ggs", false, str3 + buildLocationPath());
    }

    public void setModeListener(ModeListener listener) {
        argListener = listener;
    }

    // Fetches the route to the dispatch, then auto-accepts it, rejects it as too far,
    // notifies the driver or shows it in the UI.
    public void checkDispatchEta(JSONObject json, DispatchMessage msg) {
        logDebug("執行ETA...");
        RouteTask routeTask = RouteTask.create(this, new com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback() {
            public void onResult(RouteResult result) {
                float cityMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
                float suburbMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
                float autoMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.dphVarsPref, "autoMaxDistance", DistanceDefaults.autoMaxDistance);
                msg.setRouteResult(result);
                // Auto-accept is checked before the distance rejections, so an auto-accepted
                // dispatch is judged only against autoMax and the auto distance factor. It is
                // reported with answer "1" and nothing else runs.
                if (AppState.getDispatchMode() == 1 && AppState.isAutoAcceptOn() && AppState.canAutoAccept() && !msg.isReserved()
                        && DistanceChecker.isInServiceArea(DphTaskManager.this, msg.getZone())
                        && DistanceChecker.isWithinDistance(result.getDistance(), autoMax, msg.getAutoDistanceFactor())) {
                    msg.setAnswer("1");
                    msg.setAutoBid(true);
                    EventReporter.report(DphTaskManager.this, msg);
                    return;
                }
                // Area codes below 40 are checked against cityMaxDistance, and 40 and above
                // against suburbMaxDistance. A dispatch is rejected as too far only when json is
                // non-null. With null json it goes on to the notify and popup steps.
                if (msg.getAreaCode() < 40 && !DistanceChecker.isWithinDistance(result.getDistance(), cityMax, msg.getDistanceFactor()) && json != null) {
                    msg.setAnswer("e");
                    EventReporter.report(DphTaskManager.this, msg);
                    // cityMax is in kilometres and the route distance in metres, so the driver is
                    // told only when the dispatch is at most 2 km past the unscaled limit. For
                    // example, cityMax 5 gives a 7000 m cutoff. canNotify and setLastNotifyTime
                    // limit how often this message appears.
                    if ((2.0F + cityMax) * 1000.0F >= result.getDistance() && DistanceChecker.canNotify()) {
                        DphTaskManager.this.showMessage(String.format(Locale.TRADITIONAL_CHINESE,
                                "▼%s 單%.1f公里超過市區%.1f距離上限調高距離可看",
                                DateFormats.currentTime(), Float.valueOf(result.getDistance() / 1000.0F), Double.valueOf(cityMax * msg.getDistanceFactor())));
                        DistanceChecker.setLastNotifyTime(System.currentTimeMillis());
                    }
                    return;
                }
                if (msg.getAreaCode() >= 40 && !DistanceChecker.isWithinDistance(result.getDistance(), suburbMax, msg.getDistanceFactor()) && json != null) {
                    msg.setAnswer("e");
                    EventReporter.report(DphTaskManager.this, msg);
                    if ((2.0F + suburbMax) * 1000.0F >= result.getDistance() && DistanceChecker.canNotify()) {
                        DphTaskManager.this.showMessage(String.format(Locale.TRADITIONAL_CHINESE,
                                "▼%s 單%.1f公里超過郊外%.1f距離上限調高距離可看",
                                DateFormats.currentTime(), Float.valueOf(result.getDistance() / 1000.0F), Double.valueOf(suburbMax * msg.getDistanceFactor())));
                        DistanceChecker.setLastNotifyTime(System.currentTimeMillis());
                    }
                    return;
                }
                // When neither screen is visible, the driver is alerted by sound or notification
                // only, and the dispatch is reported as answered with "q" instead of being shown.
                if (!MainActivity.isVisible && !DphPopupActivity.isVisible) {
                    if (AppState.getDispatchMode() == 1) {
                        DphTaskManager.this.notifyAndPlay(msg.getBuzParam(), msg.getMdtMessage(), msg.getCategory());
                        DphTaskManager.this.showStarMessageWithBeep(msg.getTitle());
                    } else {
                        DphTaskManager.this.notifyAndPlay(msg.getBuzParam(), msg.getMdtMessage(), msg.getCategory());
                    }
                    msg.setAnswer("q");
                    msg.setAnswered(true);
                    msg.setReplied(true);
                    EventReporter.report(DphTaskManager.this, msg);
                    return;
                }
                // While a response is pending, a new dispatch is not shown. It is reported with
                // "q" and the popup clock is reset.
                if (DphTaskManager.this.isWaitingResponse()) {
                    AppState.resetPopupTime();
                    msg.setAnswer("q");
                    msg.setAnswered(true);
                    msg.setReplied(true);
                    EventReporter.report(DphTaskManager.this, msg);
                    return;
                }
                // With no UI listener, the dispatch is neither shown nor reported.
                if (DphTaskManager.getUiListener(DphTaskManager.this) != null) {
                    // Popups are throttled by time. Showing one records the time, and refusing one
                    // resets it and reports the dispatch with "q".
                    if (AppState.canShowPopup(System.currentTimeMillis())) {
                        AppState.setLastPopupTime(System.currentTimeMillis());
                        DphTaskManager.getUiListener(DphTaskManager.this).showDispatch(msg);
                    } else {
                        AppState.resetPopupTime();
                        msg.setAnswer("q");
                        msg.setAnswered(true);
                        msg.setReplied(true);
                        EventReporter.report(DphTaskManager.this, msg);
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                onResult((RouteResult) result);
            }

            @Override
            public void onFail(String error) {
                // If the route lookup fails, every distance and auto-accept check is skipped and
                // the dispatch goes straight to the popup step.
                if (DphTaskManager.getUiListener(DphTaskManager.this) != null) {
                    if (AppState.canShowPopup(System.currentTimeMillis())) {
                        AppState.setLastPopupTime(System.currentTimeMillis());
                        DphTaskManager.getUiListener(DphTaskManager.this).showDispatch(msg);
                    } else {
                        AppState.resetPopupTime();
                        msg.setAnswer("q");
                        msg.setAnswered(true);
                        msg.setReplied(true);
                        EventReporter.report(DphTaskManager.this, msg);
                    }
                }
            }
        });
        // Only the RouteFetchTask variant carries the wid and command. Other RouteTask types get
        // just the origin and destination.
        if (routeTask instanceof RouteFetchTask) {
            RouteFetchTask fetchTask = (RouteFetchTask) routeTask;
            fetchTask.setWid(msg.getWid());
            fetchTask.setCommand(msg.getCmd());
        }
        // The origin is the position held in AppState when the task starts, not when the result
        // arrives.
        routeTask.setOrigin(new LatLng(AppState.getLatitude(), AppState.getLongitude()));
        routeTask.setDestination(msg.getPosition());
        routeTask.execute();
    }

    public void logDebugMarked(String message, int mark) {
        // Debug lines are shown only when debug mode is on and the "lwidTest" preference is true.
        boolean enabled = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isDebugMode() && enabled) {
            showLogDialog("[DBG]" + DateFormats.currentDateTime() + " : \r\n" + message, mark);
        }
    }

    public void startCollectionTimer() {
        this.busy = false;
        // "autofix" is sent only when apiClient exists, has a non-empty fixCode and has fixEnabled
        // set.
        String str2 = AppState.apiClient != null && AppState.apiClient.fixCode.length() != 0 && AppState.apiClient.fixEnabled ? "autofix" : "";
        String str = AppState.agreeFlag.equals("Y") ? "nometer" : "";
        // The fields go in this order: flag text, an empty slot, timestamp, "autofix" or empty,
        // and "nometer" or empty. Empty values keep every field in its position.
        sendCommand("ABbtn/" + AppState.flagText + "//" + DateFormats.currentTimestamp() + "/" + str2 + "/" + str);
        showDutyMessage("按『收款鍵』，如超過5秒中心沒回應請重按");
        sendState("STS", "");
        this.uiListener.showLabel("啟動收款功能中");
        // Both collection timers share the "ABbtn" key. Cancelling before put keeps a single
        // collection timer running, whichever method started it.
        if (this.countdownTimers.containsKey("ABbtn")) {
            ((CountDownTimer) this.countdownTimers.get("ABbtn")).cancel();
        }
        // Because the interval equals the length, this acts as a one-shot 20-second timeout with
        // no intermediate ticks.
        this.countdownTimers.put("ABbtn", new CountDownTimer(20000L, 20000L) {
            @Override
            public void onFinish() {
                DphTaskManager manager = DphTaskManager.this;
                // The restart below clears busy, so busy is set to true only after the restart
                // returns.
                if (manager.busy) {
                    manager.startCollectionTimer();
                    DphTaskManager.this.busy = true;
                } else {
                    DphTaskManager.getUiListener(manager).onHidden();
                    DphTaskManager.getUiListener(DphTaskManager.this).showFragment(new PayConfirmFragment());
                    DphTaskManager.this.sendState("STS", "");
                }
            }

            @Override
            public void onTick(long j) {
            }
        });
        ((CountDownTimer) this.countdownTimers.get("ABbtn")).start();
    }

    public void showMessage(String str) {
        showLogDialog(str, 0);
    }

    public void startTimer(String key, int seconds, String code, String label) {
        HashMap map = countdownTimers;
        long interval;
        // seconds is multiplied by a long to avoid int overflow. For example, 30 seconds gives
        // 30000 ms. Interval and length are equal, so only onFinish fires.
        long duration = interval = seconds * 1000L;
        map.put(key, new CountDownTimer(interval, duration) {
            @Override
            public void onFinish() {
                // When the timer expires, a "PP"/"7" message carrying the code and label is
                // relayed to the main handler.
                DphTaskManager.relayToMain(DphTaskManager.this, SocketMessages.createWithParams("PP", "7", code, label));
            }

            @Override
            public void onTick(long j) {
            }
        });
        ((CountDownTimer) countdownTimers.get(key)).start();
    }

    public void logSetFlag(FlagItem flag, boolean value) {
        boolean enabled = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isDebugMode() && enabled) {
            logDebug(" ACT:SET_FLAG\r\nTYPE:" + flag.getType() + "\r\nvalue: " + value);
        }
    }

    public void startQuickCollectionTimer() {
        this.busy = false;
        String str2 = AppState.apiClient != null && !AppState.apiClient.fixCode.isEmpty() && AppState.apiClient.fixEnabled ? "autofix" : "";
        String str = AppState.agreeFlag.equals("Y") ? "nometer" : "";
        sendCommand("ABbtn/" + AppState.flagText + "//" + DateFormats.currentTimestamp() + "/" + str2 + "/" + str);
        showDutyMessage("按『收款鍵』，如超過5秒中心沒回應請重按");
        sendState("STS", "");
        this.uiListener.showLabel("啟動收款功能中");
        if (this.countdownTimers.containsKey("ABbtn")) {
            ((CountDownTimer) this.countdownTimers.get("ABbtn")).cancel();
        }
        // This is the same one-shot pattern with a 5-second timeout, matching the 5 seconds named
        // in the duty message.
        this.countdownTimers.put("ABbtn", new CountDownTimer(5000L, 5000L) {
            @Override
            public void onFinish() {
                DphTaskManager manager = DphTaskManager.this;
                if (!manager.busy) {
                    // Retry once before falling back to the payment screen
                    manager.startQuickCollectionTimer();
                    DphTaskManager.this.busy = true;
                } else {
                    DphTaskManager.getUiListener(manager).onHidden();
                    DphTaskManager.getUiListener(DphTaskManager.this).showFragment(new PayConfirmFragment());
                    DphTaskManager.this.sendState("STS", "");
                }
            }

            @Override
            public void onTick(long j) {
            }
        });
        ((CountDownTimer) this.countdownTimers.get("ABbtn")).start();
    }

    public void showLogDialog(String message, int mark) {
        addLogEntry(message, mark, 0, "", "", new JSONObject());
    }

    public void setStateListener(SoundListener listener) {
        stateListener = listener;
    }

    public void openChatRoom(String dispatchId, String title, String category) {
        new ChatTopicTask(this, dispatchId, new com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback() {
            public void onResult(ChatTopicInfo info) {
                ChatManager.getInstance().startChattingRoom(DphTaskManager.this, info.getTopic(), false);
                MqttManager.getInstance().subscribe(info.getTargetId());
                ChatDatabase database = new ChatDatabase(DphTaskManager.this);
                database.open();
                ChatRoom room = database.getRoom(info.getTopic(), false);
                // An empty topic means no stored room exists for this topic, so a new one is
                // created.
                if (room.getTopic().isEmpty()) {
                    ChatRoom newRoom = new ChatRoom();
                    newRoom.setDispatchId(dispatchId);
                    newRoom.setRead(false);
                    newRoom.setTitle(title);
                    newRoom.setCreateTime(System.currentTimeMillis());
                    newRoom.setSenderId(ChatUtils.toUserId(info.getSenderId()));
                    newRoom.setSenderType("2");
                    newRoom.setReceiverId(ChatUtils.toUserId(info.getTargetId()));
                    newRoom.setReceiverType("2");
                    newRoom.setStatus(4);
                    newRoom.setCategory(category);
                    // Dispatch rooms expire after one day, booking rooms after 30 days
                    if (category.equals("Dispatch")) {
                        // One day is 24 × 3600 × 1000 = 86400000 ms. Categories other than
                        // "Dispatch" and "Book" get no expiry time.
                        newRoom.setExpireTime(System.currentTimeMillis() + 86400000L);
                    } else if (category.equals("Book")) {
                        newRoom.setExpireTime(System.currentTimeMillis() + 2592000000L);
                    }
                    database.insertRoom(newRoom);
                } else if (!room.getDispatchId().equals(dispatchId)) {
                    database.updateDispatchId(room.getDispatchId(), dispatchId, room.getRoomId());
                }
                // The database is closed before forwarding, so the forward never runs with it
                // open.
                database.close();
                DphTaskManager.forwardToQ(DphTaskManager.this, dispatchId);
            }

            @Override
            public void onSuccess(Object result) {
                onResult((ChatTopicInfo) result);
            }

            // A failed topic lookup is ignored, and no room is opened or stored.
            @Override
            public void onFail(String error) {
            }
        }).execute();
    }

    public void logWake(JSONObject object) {
        boolean enabled = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isDebugMode() && enabled) {
            try {
                // If "data", "stage" or "wid" is missing, a JSONException is thrown and swallowed,
                // so nothing is logged. "addr" is optional.
                JSONObject data = object.getJSONObject("data");
                logDebug("ACT :LWID_WAKE\r\nCMD :" + data.getString("stage") + "\r\nMSG :"
                        + data.optString("addr") + "\r\nWID :" + data.getString("wid"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Timers are reset first, so no pending timeout fires after power-off.
     */
    public void powerOff(boolean manual) {
        resetTimers();
        // The field and the holder both receive the power-off state so their readers agree.
        AppState.powerState = -6;
        AppState.powerStateHolder.update(-6);
        // A manual power-off sends an empty last field, and any other sends "1".
        String suffix = manual ? "" : "1";
        sendCommand("A0/" + DateFormats.currentTimestamp() + "/1/" + suffix);
        // The power-off flag is set before the socket toggle is posted.
        AppState.setPowerOff(true);
        eventBus.post(new SocketEvent("TOGGLE_SOCKET", 0));
        showDutyMessage("按『關機鍵』");
        sendState("STS", "");
    }

    public void addLog(String message, int mark, int maskMode, String wid) {
        addLogEntry(message, mark, maskMode, wid, "", new JSONObject());
    }

    public void setMessageListener(JsonCallback listener) {
        messageListener = listener;
    }

    /**
     * Arguments are longitude first, then latitude, the reverse of the LatLng order used inside.
     */
    public void recordRoutePoint(double longitude, double latitude, double accuracy) {
        if (!AppState.isRouteRecording()) {
            return;
        }
        // Fixes with accuracy of 30 m or worse are dropped. The cast truncates, so 29.9 is stored
        // as 29.
        if (accuracy < 30.0) {
            int accuracyMeters = (int) accuracy;
            LocationPoint point = new LocationPoint(new LatLng(latitude, longitude), accuracyMeters, System.currentTimeMillis());
            // The recorder decides per flag text whether this point is kept. Only kept points
            // produce the debug output.
            if (AppState.routeRecorder.shouldRecord(AppState.flagText, point)) {
                AppState.routeRecorder.record(AppState.flagText, point);
                if (AppState.isDebugMode() && FlagHelper.isEnabled(DebugFlag.DEBUG_SHOW_ROUTE_RECORD_LOG)) {
                    DateFormat format = new SimpleDateFormat("MM/dd HH:mm:ss");
                    StringBuilder builder = new StringBuilder();
                    builder.append("累積距離:" + (int) AppState.routeRecorder.getTotalDistance() + " m.\n");
                    builder.append("累積時間:" + AppState.routeRecorder.getTotalTime() / 1000L + " s.\n");
                    builder.append("消失距離:" + (int) AppState.routeRecorder.getLostDistance() + " m.\n");
                    builder.append("消失時間:" + AppState.routeRecorder.getLostTime() / 1000L + " s.\n");
                    builder.append("精準度\u3000:" + accuracyMeters + " m.\n");
                    builder.append("時間戳記:" + format.format(new Date(System.currentTimeMillis())));
                    showMessage(builder.toString());
                    BookingListener listener = bookingListener;
                    if (listener != null) {
                        listener.moveMarker(new LatLng(latitude, longitude), accuracy, builder.toString());
                    }
                }
            }
        }
        // This log line runs for every call while recording, including dropped points.
        Log.d("Route_Record", "Log Size: " + AppState.routeRecorder.size());
    }

    public void logShowLdphList(DispatchMessage msg) {
        boolean enabled = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isDebugMode() && enabled) {
            logDebugMarked(" ACT:SHOW_LDPH_LIST\r\n CMD:" + msg.getCmd() + "\r\nADDR:" + msg.getAddress() + "\r\n WID:" + msg.getWid(), 3);
        }
    }

    public void powerOn() {
        showDutyMessage("按『開機鍵』");
        // Power-on sends no command. It only sets the state and asks the socket to toggle on.
        AppState.powerState = -5;
        AppState.powerStateHolder.update(-5);
        eventBus.post(new SocketEvent("TOGGLE_SOCKET", 1));
    }

    /**
     * Any failure while building or sending the entry is printed and swallowed. The caller never
     * sees it.
     */
    public void addLogEntry(String message, int mark, int maskMode, String wid, String page, JSONObject param) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("db", "log");
            entry.put("action", "add");
            entry.put("msg", message);
            entry.put("timestamp", System.currentTimeMillis());
            entry.put("isMark", mark);
            entry.put("maskMode", maskMode);
            entry.put("wid", wid);
            entry.put("page", page);
            entry.put("param", param);
            orderStore.send(entry);
            // The handler is posted to only after the entry is sent, so a failed send skips it.
            postToHandler(SocketMessages.create("TBSET", "2131296401"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBidStatusListener(DataListener listener) {
        bidStatusListener = listener;
    }

    public void notifyViewRefresh(JSONObject msg) {
        UiListener listener = uiListener;
        if (listener != null) {
            listener.clearPanel();
        }
    }
}
