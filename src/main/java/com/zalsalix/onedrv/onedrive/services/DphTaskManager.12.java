package com.zalsalix.onedrv.onedrive.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.api.AudioRecorder;
import app.api.DateFormats;
import app.api.FixFareTask;
import app.api.GeoUtils;
import app.api.SocketMessages;
import app.api.UpdatePointTask;

import cache.CacheWarmer;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import app.config.AppState;
import config.ConfigPrefs;

import app.dispatch.DispatchMessage;
import app.driver2.JoinCheckTask;
import app.errors.CrashLog;
import events.BaseUpCommand;
import events.EventMessage;
import events.StatusEvent;
import location.ApiClient;
import location.GpsManager;
import location.LogDatabase;
import app.chat2.MqttManager;
import app.site.ArriveTask;
import startup.ServiceSetupTask;
import app.voucher.ReassignQueryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;

public class DphTaskManager extends Service {
    public static volatile boolean isRunning;
    /**
     * NOTIFICATION_ID is cancelled whenever pendingList becomes empty.
     */
    public static int NOTIFICATION_ID = 110000, defaultNotifyId = 110001, alertNotifyId = 110002;
    private DispatchListener detailListener;
    private SoundListener stateListener;
    private PayListener payListener;
    private JsonCallback callbackListener;
    private JsonCallback extraCallbackListener;
    private ModeListener argListener;
    private ActionListener gListener;
    private PendingTaskHandler jobListener;
    private EventBus eventBus;
    private JSONObject pendingObject;
    private Handler workHandler;
    private Handler uiHandler;
    SharedPreferences sharedPrefs;
    MediaPlayer overtimeSound;
    MediaPlayer countdownSound;
    AudioRecorder audioRecorder;
    boolean alertActive;
    Handler timerHandler;
    private GpsManager configStore;
    private LogDatabase logDatabase;
    private ApiClient orderStore;
    private StatusListener statusListener;
    private BookingListener bookingListener;
    private ReadyListener dialogListener;
    private DispatchListener2 dispatchListener;
    private UiListener uiListener;
    private RefreshListener refreshListener;
    private MessageListener messageListener;
    private final String tag = DphTaskManager.class.getSimpleName();
    private final HashSet engagedGroups = new HashSet<>();
    private final IBinder binder;
    /**
     * CountDownTimer values keyed by string.
     */
    private final HashMap countdownTimers;
    /**
     * Holds JSONObject entries, oldest first.
     */
    private final ArrayList pendingList;
    UpdatePointTask.Callback alarmCallback;
    boolean waitingResult;
    FixFareTask.Callback fareCallback;
    UpdatePointTask.Callback pointCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashLog.logMessage("DphServiceManager Create. " + this.toString());
        AppState.alarmEnabled = true;
        // Status -5 is written to both AppState fields, so readers of either see the same value.
        AppState.loginStatus = -5;
        AppState.loginStatusData.postValue(-5);
        Log.d(tag, "CREATED");
        (eventBus = EventBus.getDefault()).register(this);
        configStore = GpsManager.getInstance(this);
        logDatabase = LogDatabase.getInstance(this);
        orderStore = ApiClient.getInstance(this);
        // The worker threads are started before any message is posted to them.
        startEventThread();
        startTimerThread();
        AudioRecorder.deleteOldRecordings(this);
        loadServiceIds();
        ConfigPrefs.apply(sharedPrefs = getSharedPreferences("DPH_VARS", 0));

        if (MainApplication.notification == null) stopSelf();
        AppState.networkCount = 1;

        new com.zalsalix.onedrv.onedrive.Utils.AsyncTask.StartupTask(getApplicationContext());
        new ServiceSetupTask(this).execute();

        eventBus.post(new EventMessage(SocketMessages.dphCommand("MJ", "")));
        eventBus.post(new EventMessage(SocketMessages.dphMessageWithMsg("UPDATE", AppState.gpsSignal, AppState.gpsSource)));
        // Ask the server which audio recordings still need uploading.
        eventBus.post(new EventMessage(SocketMessages.buildMessage("system", "ASK_UPLOAD_RECORD_LIST", "")));

        CacheWarmer.getInstance(getApplicationContext()).preload();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so that a service created later treats its first onStartCommand as a fresh
        // start.
        isRunning = false;
        clearState();
        AppState.settingsObject = null;
        pendingList.clear();
        uiHandler.removeCallbacksAndMessages(null);
        eventBus.unregister(this);
        stopForeground(true);
        Log.d(tag, "DESTROYED");
        ((MainApplication) getApplication()).cancelKeepAliveNotification();
        stopAlertPlayer();
        stopCountdownTimer();
        AppState.alarmFlag = false;
        AppState.alarmReady = true;
        CrashLog.logMessage("DphServiceManager Destroy. " + this.toString());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int ignored) {
        // Preferences are reloaded only when the service was already running.
        if (isRunning) {
            ConfigPrefs.apply(sharedPrefs = getSharedPreferences("DPH_VARS", 0));
        }
        isRunning = true;
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatusUpdates(StatusEvent ev) {
        // Each confirmed socket or GPS state is stored and reported, then followed by an "STS"
        // request. Other types are ignored.
        switch (ev.type) {
            case "sts_socket_ok":
                AppState.mapState = ev.value;
                sendDphCommand("CONN", String.valueOf(ev.value));
                sendDphCommand("STS", "");
                break;
            case "sts_gps_ok":
                AppState.mapIndex = ev.value;
                sendDphCommand("GPS", String.valueOf(ev.value));
                sendDphCommand("STS", "");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTaskEvent(EventMessage me) {
        postToHandler(me.payload);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        CrashLog.logMessage("Task Remove DphTaskManager Service");
        MainApplication app = (MainApplication) getApplication();
        app.unbindDphTaskManager();
        app.stopAllServices();
        // -1 is AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(-1);
        MqttManager.getInstance();
        MqttManager.destroyInstance();
        ChatManager.getInstance().finish();
        // The service is stopped only after the other services, MQTT and chat have been shut down.
        cancelNotification(defaultNotifyId);
        stopSelf();
    }

    // Starts the arrival task once the position is within the current site's radius.
    public void checkSiteArrival(double longitude, double latitude) {
        // Does nothing without a current site, or while an ArriveTask is already running, so only
        // one arrival task runs at a time.
        if (AppState.arrivalSite == null) {
            return;
        }
        if (ArriveTask.inProgress) {
            return;
        }
        double distance = GeoUtils.distance(latitude, longitude, AppState.arrivalSite.getCenter().latitude, AppState.arrivalSite.getCenter().longitude);
        Log.d("DBG_Site_Distance", "Distance:" + distance);
        // Strictly inside the radius. A point exactly on the radius does not count.
        if (distance < AppState.arrivalSite.getRadius()) {
            new ArriveTask(this, AppState.arrivalSite.getId(), new com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.Callback() {
                public void onArrived(Void result) {
                    if (DphTaskManager.getDetailListener(DphTaskManager.this) != null) {
                        DphTaskManager.getDetailListener(DphTaskManager.this).onArrive();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onArrived((Void) result);
                }

                @Override
                public void onFail(String message) {}
            }).execute();
        }
    }

    public void goOffline() {
        clearState();
        // Status -6 is written to both AppState fields, after the state is cleared and before the
        // offline commands are sent.
        AppState.loginStatus = -6;
        AppState.loginStatusData.postValue(-6);
        sendGgsCommand("A0/" + DateFormats.currentDate() + "/1/");
        eventBus.post(new StatusEvent("TOGGLE_SOCKET", 0));
        sendDphCommand("STS", "");
    }

    public void clearPendingObject() {
        pendingObject = null;
    }

    public void removeTimer(String key) {
        // Cancelled before removal so a timer dropped from the map cannot still fire.
        if (countdownTimers.get(key) != null) {
            Log.d("DPH_TIMER", "remove Timer: \t" + key);
            ((CountDownTimer) countdownTimers.get(key)).cancel();
            countdownTimers.remove(key);
        }
    }

    public void removeOldestNotification() {
        // Index 0 is treated as the oldest entry. An empty list is left alone, and the
        // notification is still cancelled and handleEvent still called.
        if (!pendingList.isEmpty()) pendingList.remove(0);
        if (pendingList.size() == 0) cancelNotification(NOTIFICATION_ID);
        handleEvent("remove oldest notification pop.");
    }

    public boolean removeNotificationByWorkId(String id) {
        Iterator iterator = pendingList.iterator();
        boolean removed;
        // Only the first entry with a matching "workid" is removed. The loop must break right
        // after removing, because changing the list and then calling iterator.next() would throw
        // ConcurrentModificationException. id must not be null.
        while (true) {
            if (!iterator.hasNext()) {
                removed = false;
                break;
            }
            JSONObject event = (JSONObject) iterator.next();
            if (id.equals(event.optString("workid"))) {
                pendingList.remove(event);
                removed = true;
                break;
            }
        }

        // The list notification is cancelled whenever the list is empty, even if nothing matched.
        // handleEvent runs in both cases.
        if (pendingList.isEmpty()) cancelNotification(NOTIFICATION_ID);
        handleEvent("remove notification & pop with work id. (" + id + ")");
        return removed;
    }

    public void removeNotification(String id) {
        removeNotificationByWorkId(id);
        if (pendingList.size() == 0) cancelNotification(NOTIFICATION_ID);
    }

    /**
     * The warning carries the current time. The three senders differ only in their leading symbol
     * and the sound they play.
     */
    public void sendWarning(String str) {
        sendMessageToServer("※" + DateFormats.currentTime() + " " + str);
        playSound("beep_5_20", 1);
    }

    public void sendMaleMessage(String str) {
        sendMessageToServer("♂" + str);
        playSound("beep_1_20", 1);
    }

    public void sendStarAlert(String str) {
        sendMessageToServer("★" + str);
        playSound("beep_712_1", 1);
    }

    public void runFixFareTask(String first, String second, String third, FixFareTask.Callback callback) {
        try {
            new FixFareTask(first, second, third, callback).send();
        } catch (JSONException e) {
            FixFareTask.logError(e, first, second, third);
        }
    }

    /**
     * For example, sendDphCommand("STS", "") posts
     * {"info":{"svcid":"dph"},"data":{"cmd":"STS","argStr":""}} to the handler rather than to the
     * event bus.
     */
    public void sendDphCommand(String command, String args) {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            info.put("svcid", "dph");
            data.put("cmd", command);
            data.put("argStr", args);
            obj.put("info", info);
            obj.put("data", data);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        postToHandler(obj);
    }

    /**
     * The key here is "svcId", while sendDphCommand uses "svcid". Each form is kept as the
     * receiver reads it.
     */
    public void sendSvcMessage(String svcid, String txt) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("svcId", svcid);
            obj.put("msg", txt);
            obj.put("isMark", 0);
            orderStore.sendMessage(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendBaseUpJsonObject(String target, String service, JSONObject object) {
        eventBus.post(new BaseUpCommand("sBaseUpCmdJson", target, service, object.toString(), false));
    }

    public void sendBaseUpJson(String target, String service, boolean forced, String payload) {
        eventBus.post(new BaseUpCommand("sBaseUpCmdJson", target, service, payload, forced));
    }

    public void sendBaseUpStr(String target, String service, boolean forced, String payload) {
        eventBus.post(new BaseUpCommand("sBaseUpCmdStr", target, service, payload, forced));
    }

    /**
     * "dph" is the target and prefix becomes the service name.
     */
    public void sendDphBase(String prefix, boolean base, String arg) {
        sendBaseUpStr("dph", prefix, base, arg);
    }

    public void sendGgsCommand(String value) {
        sendDphBase("ggs", false, value);
    }

    public void sendGgsCommandForced(String value) {
        sendDphBase("ggs", true, value);
    }

    /**
     * "book" is the target and arg is the service. The payload goes out as a JSON command.
     */
    public void sendBookBaseUp(String arg, boolean base, String value) {
        sendBaseUpJson("book", arg, base, value);
    }

    /**
     * Here k is the target and "ggs" is the service, the reverse of sendDphBase.
     */
    public void sendBaseUpGgsStr(String k, String arg, boolean base) {
        sendBaseUpStr(k, "ggs", base, arg);
    }

    public void sendBaseUpGgsJson(String k, String arg, boolean base) {
        sendBaseUpJson(k, "ggs", base, arg);
    }

    /**
     * For example, value "X" with prefix "A" sends "A/X". An empty prefix sends "X" with no
     * leading slash. prefix must not be null.
     */
    public void sendGgsPath(String value, String prefix) {
        if (prefix.equals("")) sendGgsCommand(value);
        else sendGgsCommand(prefix + "/" + value);
    }

    public DispatchListener2 getDialogListener() {
        return dispatchListener;
    }

    public BookingListener getBookingListener() {
        return bookingListener;
    }

    public PendingTaskHandler getJobListener() {
        return jobListener;
    }

    public UiListener getUiListener() {
        return uiListener;
    }

    /**
     * A listener that is not set counts as idle.
     */
    public boolean isAnyListenerBusy() {
        return (jobListener != null && jobListener.isBusy()) ||
                (dispatchListener != null && dispatchListener.isPlaying());
    }

    public void notifyDispatchFinished() {
        DispatchListener listener = detailListener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Returns null when no timer is stored under key.
     */
    public CountDownTimer getCountdownTimer(String key) {
        return (CountDownTimer) countdownTimers.get(key);
    }

    /**
     * Lets clients bound in the same process call this service directly.
     */
    public class LocalBinder extends Binder {
        public DphTaskManager getService() {
            return DphTaskManager.this;
        }
    }

    public interface StatusListener {
        void refreshStatus();

        void showNotice(String title, String message);

        void onReconnected();

        void onDisconnected();

        void onServiceReady();

        void onServiceStopped();

        void onWorkPaused();

        void onWorkResumed();

        void onStatusData(JSONObject data);
    }

    public interface BookingListener {
        void onAccepted();

        void moveMarker(LatLng latLng, double distance, String sid);

        void hideRoute();

        void onReset();

        void onReady();

        void onCancel();

        void onNavigationEnd();
    }

    public interface ReadyListener {
        void onPrepared();
    }

    public interface DispatchListener2 {
        boolean canHandle(String route);

        void onResult(String subId, String jsonStr);

        boolean isPlaying();

        void onReset();

        void onStopped();

        void logEvent(String a, String b, String c);
    }

    public interface OfferListener {
        void onAction();
    }

    public interface UiListener {
        void showFragment(Fragment f);

        void showFragmentManager(DialogFragment f);

        void showMessage(String elem);

        void showWarning(String message, String _case);

        void showProgress(String markup, String dataState, int severity);

        int getState();

        void onConfirm(String dataState, String orderId);

        void onEventText(String dataState, String _case);

        void onLocationTick(DispatchMessage data);

        void onCommand(String dataState, JSONObject response);

        void onBidResult(ReassignQueryApi.ReassignQueryResult o);

        void onOrderAccepted(JoinCheckTask.JoinCheckResult o);

        void onBidEnd();

        void applyData(JSONObject data);

        void clearView();

        void clearPanel();

        void showConfirm(String type, String caption, String message);

        void showIdle();

        void hideAll();

        void dismissDialog();

        void onMainHint(String statusMessage);

        void onMainToggle(boolean _case, String context);

        void onMainTitle(String status);

        void hideKeyboard();

        void navigateTo(String str);

        void onHidden();

        void showLabel(String str);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    public interface DispatchListener {
        void onInfo(String msg);

        void onFinished();

        void onResult(JSONObject object);
    }

    public interface ActionCallback {
        void onArrive();
    }

    public interface SoundListener {
        void onSound();
    }

    public interface DataListener {
        void onData(String s, JSONObject obj);
    }

    public interface PayListener {
        void onPayResult(String amt, String orderNum, boolean isTips);
    }

    public interface JsonCallback {
        void onJsonReceived(JSONObject obj);

        void onJsonFailed(JSONObject obj);
    }

    public interface ModeListener {
        void onModeChanged(boolean mode);
    }

    public interface ActionListener {
        void onIdle();
    }

    public interface PendingTaskHandler {
        boolean canHandle(String route);

        boolean isBusy();

        void onResult(String subId, String jsonStr);

        void onReset();

        void logEvent(String a, String b, String c);

        String getSessionId();
    }
}
