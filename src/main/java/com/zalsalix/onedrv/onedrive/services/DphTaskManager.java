package com.zalsalix.onedrv.onedrive.services;

import core.ApiClient;
import app.fare.FareInfo;
import core.GpsManager;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import route.DphFare;
import route.EstimateResult;
import route.RoutePoint;

import app.config.AppState;
import app.config.BookWidgetLoader;
import app.config.DispatchFetcher;
import app.config.EventReporter;
import config.ListState;

import app.dph.task.DphCommands;
import app.dph.task.OrderTaskPrimary;
import app.dph.task.OrderTaskSecondary;
import dph.PopupTask;
import android.app.NotificationManager;
import android.app.Service;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import app.api.AudioRecorder;
import app.api.DateFormats;
import app.api.FixFareTask;
import api.PrefsHelper;
import app.api.SocketMessages;
import app.api.UpdatePointTask;
import org.greenrobot.eventbus.EventBus;
import chat.ChatSession;
import app.command.AppCommands;
import app.dispatch.DispatchMessage;
import app.dispatch.WakeMessage;
import app.driver2.JoinCheckTask;
import app.errors.CrashLog;
import event.EventMessage;
import app.resources.NetworkStatus;
import task.BookCountTask;
import task.RecordListTask;
import task.RestoreTask;
import app.voucher.ReassignQueryApi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;

public class DphTaskManager extends Service {

    public class LocalBinder extends Binder {
        public DphTaskManager getService() {
            return DphTaskManager.this;
        }
    }

    public interface TaskListener {
        void onRefresh();

        void onMessage(String title, String text);

        void onCancel();

        void onFinish();

        void onStart();

        void onReset();

        void onWaypointUpdated();

        void onUpdate();

        void onData(JSONObject data);
    }

    public interface MapListener {
        void refresh();

        void reset();

        void clear();

        void pause();

        void resume();

        void moveMarker(LatLng position, double speed, String status);

        void onJobFinished();
    }

    public interface StatusListener {
        void onStatusChanged();
    }

    public interface LinkListener {
        boolean accepts(String command);

        void onMessage(String key, String value);

        boolean isConnected();

        void onJobFinished();

        void onDisconnected();

        void onCommand(String target, String command, String value);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface UiListener {
        void clearView();

        void refreshTrip();

        void onCommand(String event, JSONObject data);

        void showMessage(String msg);

        void showLabel(String msg);

        void showFragment(Fragment fragment);

        int getState();

        void onMainTitle(String title);

        void hideKeyboard();

        void onOrderAccepted(JoinCheckTask.JoinCheckResult result);

        void onLocationTick(DispatchMessage order);

        void onMainHint(String hint);

        void dismissDialog();

        void onBidResult(ReassignQueryApi.ReassignQueryResult result);

        void showConfirm(String msg, String confirmText, String cancelText);

        void hideAll();

        void onMainToggle(boolean showTaskStart, String taskName);

        void showProgress(String title, String msg, int type);

        void showWarning(String title, String msg);

        void onConfirm(String waitTaskMsg, String okBtnMsg);

        void navigateTo(String place);

        void showFragmentManager(DialogFragment host);

        void onReady();

        void onCancel();

        void hideRoute();

        void applyData(JSONObject data);

        void onEventText(String eventText, String priceText);
    }

    public interface CloseListener {
        void onClose();
    }

    public interface NoticeListener {
        void onNotice(String text);
    }

    public interface MessageListener {
        void onMessage(String text);

        void onClear();

        void onJson(JSONObject data);
    }

    public interface ReadyListener {
        void onReady();
    }

    public interface PowerCutListener {
        void onPowerCut();
    }

    public interface CommandListener {
        void onCommand(String command, JSONObject data);
    }

    public interface ToggleListener {
        void onToggle(String key, String value, boolean enabled);
    }

    public interface DataListener {
        void onReceive(JSONObject data);

        void onRemove(JSONObject data);
    }

    public interface SwitchListener {
        void onSwitch(boolean enabled);
    }

    public interface RouteListener {
        void onRouteUpdated();
    }

    public interface SlaveLinkListener {
        boolean accepts(String command);

        boolean isConnected();

        void onMessage(String key, String value);

        void onDisconnected();

        void onCommand(String target, String command, String value);

        String getDeviceName();
    }
    /**
     * Being volatile lets other threads see updates to these flags without locking.
     */
    public static volatile boolean isRunning;
    public static volatile int popupState;
    public static int NOTIFICATION_ID = 110000;
    public static int defaultNotifyId = 110001;
    public static int alertNotifyId = 110002;
    private MessageListener messageListener;
    private ReadyListener readyListener;
    private PowerCutListener powerCutListener;
    private CommandListener commandListener;
    private ToggleListener toggleListener;
    private DataListener dataListener;
    private DataListener secondDataListener;
    private SwitchListener switchListener;
    private RouteListener routeListener;
    private SlaveLinkListener slaveLinkListener;
    private EventBus eventBus;
    private JSONObject pendingObject;
    private Handler handler;
    private Handler timerHandler;
    private Handler workHandler;
    SharedPreferences prefs;
    MediaPlayer beepPlayer;
    MediaPlayer alertPlayer;
    MediaPlayer alertPlayer2;
    MediaPlayer alertPlayer3;
    AudioRecorder audioRecorder;
    boolean playerPrepared;
    boolean isWaiting;
    Handler delayHandler;
    private GpsManager configStore;
    private ApiClient orderStore;
    private FareInfo fareInfo;
    private TaskListener taskListener;
    private MapListener mapListener;
    private StatusListener statusListener;
    private LinkListener linkListener;
    private UiListener uiListener;
    private RefreshListener refreshListener;
    private CloseListener closeListener;
    private NoticeListener noticeListener;
    private final String tag = DphTaskManager.class.getSimpleName();
    // command codes handled by this service
    private final HashSet pendingIds = new HashSet<>();
    private final IBinder binder;
    private final HashMap countdownTimers;
    private final ArrayList pendingList;
    FixFareTask.Callback currentOrder;
    private final String[] stateNames;
    boolean started;
    UpdatePointTask.Callback pointCallback;
    FixFareTask.Callback currentSession;

    public DphTaskManager() {
        pendingIds.add("B1");
        pendingIds.add("B2");
        pendingIds.add("BP");
        pendingIds.add("Bx");
        pendingIds.add("Bx2");
        pendingIds.add("BBid");
        pendingIds.add("BAward");
        pendingIds.add("Bc");
        pendingIds.add("Bb");
        pendingIds.add("BA0");
        pendingIds.add("BA1");
        pendingIds.add("BA2");
        pendingIds.add("BA3");
        pendingIds.add("BA5");
        pendingIds.add("BA6");
        pendingIds.add("BA8");
        pendingIds.add("A5");
        pendingIds.add("A6");
        pendingIds.add("T");
        pendingIds.add("BAr");
        pendingIds.add("BAp");
        pendingIds.add("LINK");
        pendingIds.add("B0");
        pendingIds.add("BS");
        pendingIds.add("PWRCUT");
        pendingIds.add("MKST");
        binder = new LocalBinder();
        countdownTimers = new HashMap<>();
        pendingList = new ArrayList<>();
        // Results with a non-zero code, or for a work id other than the current flagText, are
        // dropped, so a late response cannot overwrite the active order. The shared state is
        // stored before the route request and the listeners run, so they read the new values.
        currentOrder = new FixFareTask.Callback() {
            @Override
            public void onResult(EstimateResult result, BaseApiTask apiTask, DphFare fare) {
                if (result.code != 0) {
                    return;
                }
                if (!result.workId.equals(AppState.flagText)) {
                    return;
                }
                AppState.pushHelper = result;
                AppState.apiClient = apiTask;
                // The fare is cached only when it belongs to the current order. Any other fare
                // leaves the previous cacheHelper in place.
                if (fare.isFor(AppState.flagText)) {
                    AppState.cacheHelper = fare;
                }
                eventBus.post(new EventMessage(SocketMessages.dphCommand("req_trip_route", AppState.networkText)));
                if (routeListener != null) {
                    routeListener.onRouteUpdated();
                }
                sendCommand("STS", "");
            }
        };
        // The order of these names is fixed. Code that indexes this array relies on positions 0 to
        // 6.
        stateNames = new String[7];
        stateNames[0] = "confirm";
        stateNames[1] = "go";
        stateNames[2] = "arrive";
        stateNames[3] = "hurry";
        stateNames[4] = "hurry2";
        stateNames[5] = "oncar";
        stateNames[6] = "offcar";
        started = false;
        pointCallback = result -> onPointUpdated(result);
        // This has the same guards as currentOrder, for waypoint changes. taskListener takes
        // priority, and uiListener is refreshed only when no task listener is set.
        currentSession = new FixFareTask.Callback() {
            @Override
            public void onResult(EstimateResult result, BaseApiTask apiTask, DphFare fare) {
                if (result.code != 0) {
                    return;
                }
                if (!result.workId.equals(AppState.flagText)) {
                    return;
                }
                AppState.pushHelper = result;
                AppState.apiClient = apiTask;
                if (fare.isFor(AppState.flagText)) {
                    AppState.cacheHelper = fare;
                }
                sendCommand("STS", "");
                showToast("\u4e2d\u9014\u9ede\u66f4\u65b0");
                if (routeListener != null) {
                    routeListener.onRouteUpdated();
                }
                eventBus.post(new EventMessage(SocketMessages.dphCommand("req_trip_route", AppState.networkText)));
                if (taskListener != null) {
                    taskListener.onWaypointUpdated();
                } else if (uiListener != null) {
                    uiListener.refreshTrip();
                }
            }
        };
    }

    private void ignoreJson(JSONObject object) {}

    /**
     * All three fields are read before any state changes, so a malformed message throws and leaves
     * the order untouched. The ABd2 uplink carries the work id before the local order state is
     * cleared.
     */
    private void handleJobFinished(JSONObject object) throws JSONException {
        String msg = object.getJSONObject("data").getString("msg");
        String workId = object.getJSONObject("data").getString("workid");
        showToast(msg);
        sendUplink("ABd2/" + workId + "/");
        AppState.finishState = 0;
        stopMeter();
        sendCommand("METER", "9");
        UiListener listener = uiListener;
        if (listener != null) {
            listener.onMainToggle(false, "");
        }
        // The foreground service and its notification are stopped only when no activity is
        // visible.
        if (!MainApplication.isActivityVisible()) {
            stopForegroundService();
            ((NotificationManager) getSystemService("notification")).cancel(NOTIFICATION_ID);
        }
        // activeOrder is cleared before the link and map listeners are told, so they see no active
        // order.
        AppState.activeOrder = null;
        LinkListener link = linkListener;
        if (link != null) {
            link.onJobFinished();
        }
        // chatEnabled must be non-null. Only "1" updates and trims the chat data.
        if (AppState.chatEnabled.equals("1")) {
            ChatSession session = new ChatSession(this);
            session.open();
            session.updateTrip(AppState.flagText, false);
            session.close();
            ChatManager.getInstance().clearExpireChatMsg();
            ChatManager.getInstance().checkChatIconState();
        }
        clearOrder(workId);
        refreshState();
        MapListener map = mapListener;
        if (map != null) {
            map.onJobFinished();
        }
    }

    /**
     * loginStatus maps to registerType as follows: 0 gives 2, 1 gives 1, 9 gives 9, and any other
     * value gives 8, which also queues start_record. Example: loginStatus 0 with registerMode 1
     * sends "A1//2". Other modes append the fixed trailing fields.
     */
    private void sendRegister() {
        int status = AppState.loginStatus;
        if (status != 0) {
            if (status != 1) {
                if (status != 9) {
                    AppState.registerType = 8;
                    postCommand(SocketMessages.build("system", "start_record", ""));
                } else {
                    AppState.registerType = 9;
                }
            } else {
                AppState.registerType = 1;
            }
        } else {
            AppState.registerType = 2;
        }
        sendMeter(AppState.registerMode == 1 ? "A1//" + AppState.registerType : "A1//" + AppState.registerType + "/20170316////0900000000");
    }

    /**
     * Unknown commands are ignored. This throws JSONException when data or cmd is missing.
     */
    private void handleSystemCommand(JSONObject object) throws JSONException {
        String cmd = object.getJSONObject("data").getString("cmd");
        switch (cmd) {
            case "POP_TO_ROOT":
                onDispatchStart(object);
                break;
            case "stop_record":
                stopCountdownTimer();
                break;
            case "ADD_MSG":
                handleMessage2(object);
                break;
            case "Restore_Book_Reassign":
                {
                    UiListener listener = uiListener;
                    // No UI listener is attached yet, so this retries through postRestoreReassign
                    // after 2000 ms. The new Handler uses the calling thread's Looper.
                    if (listener == null) {
                        new Handler().postDelayed(() -> postRestoreReassign(), 2000L);
                        break;
                    }
                    new RestoreTask(this, object, listener).run();
                    break;
                }
            case "ASK_UPLOAD_RECORD_LIST":
                handleUploadList(object);
                break;
            case "GPS_UPDATE":
                onLocationUpdate(object);
                break;
            case "FAKE_GPS_DIALOG":
                onServerMessage(object);
                break;
            case "start_record":
                startTracking();
                break;
            case "Upload_APAYWidIsAFix":
                sendAppPayVersion();
                break;
            case "GPS_ENABLED":
                handleCancel(object);
                break;
            case "GET_BOOK_UNCFM_COUNT":
                new BookCountTask(this, object).run();
                break;
            case "POST_A1CS":
                startDispatchFlow(object);
                break;
            case "JUMP_TAB":
                handlePageCommand(object);
                break;
            case "GPS_DISABLED":
                notifyViewRefresh(object);
                break;
            case "VIDEO_UPDATE":
                cacheAdVideos(object);
                break;
            case "GET_LIST_BID_EVENT":
                dispatchListCommand(object);
                break;
            case "RESET_HEAT_DATA":
                fireTaskListener();
                break;
            case "MQTT_CONNECTION":
                onSwitchChanged(object);
                break;
            case "MORE_TRIP_DATA_UPDATE":
                onTripReset(object);
                break;
            default:
                break;
        }
    }

    private void runQueued(JSONObject object) {
        dispatchCommand(object);
    }

    /**
     * A missing msg is logged and skips the toast. The status request still goes out.
     */
    private void handleStatusMessage(JSONObject object) {
        String msg;
        try {
            msg = object.getString("msg");
        } catch (JSONException e) {
            CrashLog.logException(e);
            msg = "";
        }
        if (!msg.equals("")) {
            showToast(msg);
        }
        sendCommand("STS", "");
    }

    /**
     * All queued commands run one after another on workHandler's thread. workHandler must be set
     * before the first call.
     */
    private void postCommand(JSONObject object) {
        workHandler.post(() -> runQueued(object));
    }

    private static void ignoreResult(String text) {}

    /**
     * A missing reason gives the generic notice. Queue state and position are both reset to 0
     * before the status request.
     */
    private void handleScheduleCancel(JSONObject object) {
        String reason;
        try {
            reason = object.getJSONObject("data").getString("msg");
        } catch (JSONException e) {
            CrashLog.logException(e);
            reason = "";
        }
        if (reason.equals("")) {
            showNotice("\u6392\u73ed\u53d6\u6d88");
        } else {
            showNotice(DateFormats.currentTime() + " \u6392\u73ed\u53d6\u6d88\u539f\u56e0\uff1a" + reason);
        }
        AppState.queueState = 0;
        AppState.queuePosition = 0;
        sendCommand("STS", "");
    }

    /**
     * The fetching flag is cleared on both paths. On failure, the notification is refreshed only
     * when no list is shown, and then a list refresh is queued.
     */
    private void fetchBookList() {
        AppState.setFetching(true);
        try {
            postCommand(new BookWidgetLoader().load().json);
            AppState.setFetching(false);
        } catch (Exception e) {
            if (AppState.getListState().equals(ListState.LIST_NONE)) {
                updateNotification(defaultNotifyId);
            }
            AppState.onBookFetchFailed();
            AppState.setFetching(false);
            postCommand(AppCommands.refreshList(false, false).json);
        }
    }

    private void runOrderTaskSecondary(JSONObject object) throws JSONException {
        new OrderTaskSecondary(this, object).run();
    }

    /**
     * The meter gets the level first, then each linked device in list order. With no linked
     * devices, only the meter is told.
     */
    private void sendAsStatus(int level) {
        sendMeter("As/" + level);
        for (int i = 0; i < AppState.linkedDevices.size(); i++) {
            sendToDevice((String) AppState.linkedDevices.get(i), "As/" + level, true);
        }
    }

    private void handleUploadList(JSONObject object) throws JSONException {
        new RecordListTask(this, object);
    }

    private void fetchDispatch(boolean fromUser, boolean quick) {
        AppState.setFetching(true);
        logDebug("\u958b\u59cb\u62c9\u5373\u6642\u55ae...");
        try {
            DispatchMessage order = new DispatchFetcher(fromUser).fetch();
            // An order with detail is handled directly. Without detail, a UI popup is limited by
            // canPopup. Otherwise the order is reported as a queued popup with source "q". With no
            // detail and no UI listener, nothing happens.
            if (order.getDetail() != null) {
                handleFetchedOrder(order, quick);
            } else if (uiListener != null) {
                if (AppState.canPopup(System.currentTimeMillis())) {
                    AppState.setPopupTime(System.currentTimeMillis());
                    uiListener.onLocationTick(order);
                } else {
                    AppState.resetWake();
                    order.setSource("q");
                    order.setQueued(true);
                    order.setPopup(true);
                    EventReporter.report(this, order);
                }
            }
            AppState.setFetching(false);
            logDebug("\u7d50\u675f\u62c9\u5373\u6642\u55ae...(\u6709\u55ae)");
        } catch (Exception e) {
            // The failure message depends on how long ago fetchTime was. Within 12 s, the
            // configured no-data alert shows, and only for a user-started fetch. Between 12 s and
            // 17 s, a toast shows. After 17 s, nothing is shown. Example: a failure at fetchTime +
            // 14 s gives the toast.
            long fetchTime = AppState.getFetchTime();
            if (12000L + fetchTime > System.currentTimeMillis()) {
                String alertMsg = PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "LDPHNoDataAlertMsg", "");
                if (!alertMsg.isEmpty() && fromUser) {
                    // The alert type picks the channel. "alert" gives a dialog if a UI is
                    // attached. "mdt" gives an MDT message. Any other type gives a dialog only
                    // when the lwidTest flag is set.
                    if (uiListener != null && PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "LDPHNoDataAlertType", "").equals("alert")) {
                        uiListener.showProgress("\u63d0\u793a", alertMsg, 3);
                    } else if (PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "LDPHNoDataAlertType", "").equals("mdt")) {
                        showMdtMessage(alertMsg);
                    } else if (uiListener != null && PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false)) {
                        uiListener.showProgress("\u63d0\u793a", alertMsg, 3);
                    }
                }
            } else if (fetchTime + 17000L > System.currentTimeMillis()) {
                showToast("\u903e\u6642\u672a\u7b54\u3002\u5efa\u8b70\u958b2\u516c\u91cc\u81ea\u52d5\u6d3e\uff0c\u55ae\u4e0d\u6f0f\u63a5\u3002");
            }
            // Every failure path clears the fetching flag and queues a list refresh, so the next
            // fetch is not blocked.
            if (AppState.getListState().equals(ListState.LIST_NONE)) {
                updateNotification(defaultNotifyId);
            }
            logDebug("\u7d50\u675f\u62c9\u5373\u6642\u55ae...(\u7121\u55ae)");
            AppState.onDispatchFetchFailed();
            AppState.setFetching(false);
            postCommand(AppCommands.refreshList(false, false).json);
        }
    }

    private void runOrderTaskPrimary(JSONObject object) throws JSONException {
        new OrderTaskPrimary(this, object).run();
    }

    /**
     * This uses the same guards as the fare callbacks but updates only pushHelper. apiClient and
     * the cached fare stay as they were.
     */
    private void onPointUpdated(EstimateResult result) {
        if (result.code != 0) {
            return;
        }
        if (!result.workId.equals(AppState.flagText)) {
            return;
        }
        AppState.pushHelper = result;
        sendCommand("STS", "");
        RouteListener listener = routeListener;
        if (listener != null) {
            listener.onRouteUpdated();
        }
    }

    private void showDataMessage(JSONObject object) throws JSONException {
        showToast(object.getJSONObject("data").getString("msg"));
    }

    /**
     * Sets arrival once the straight-line distance to the last route point falls below
     * AppState.arriveDistance. The route must hold at least one point, or the index of size() - 1
     * is out of range. Coordinates that fail to parse count as 0.0. Example: a gap of 0.001
     * degrees in both latitude and longitude gives dy of about 110.8 m and dx of about 101.8 m, so
     * the distance is about 150.4 m. This only ever sets arrived to true and never clears it.
     */
    private void checkArrival(double longitude, double latitude) {
        RoutePoint last = (RoutePoint) AppState.tripRoute.getPoints().get(AppState.tripRoute.getPoints().size() - 1);
        double pointLongitude = parseDouble(last.longitude, 0.0);
        // approximate metres per degree of latitude and longitude
        double dy = Math.abs(latitude - parseDouble(last.latitude, 0.0)) * 110751.075273;
        double dx = Math.abs(longitude - pointLongitude) * 101751.561277;
        if (Math.sqrt(Math.pow(dy, 2.0) + Math.pow(dx, 2.0)) < AppState.arriveDistance) {
            setArrived(true);
        }
    }

    private static void startPlayer(MediaPlayer player) {
        player.start();
    }

    /**
     * An empty mdt shows no toast. An empty msg keeps the previous trip note.
     */
    private void handleTripNote(JSONObject object) throws JSONException {
        JSONObject data = object.getJSONObject("data");
        String mdt = data.optString("mdt");
        if (mdt.length() != 0) {
            showToast(mdt);
        }
        String msg = data.optString("msg", "");
        if (msg.length() != 0) {
            AppState.tripNote = msg;
        }
    }

    /**
     * arriveDelay is in seconds and arriveTime is in milliseconds. For example, with arriveDelay
     * 30, arrival is forced 30000 ms after arriveTime.
     */
    private void checkArrivalTimeout() {
        if (System.currentTimeMillis() > AppState.arriveTime + AppState.arriveDelay * 1000) {
            setArrived(true);
        }
    }

    /**
     * Playback starts only after playerPrepared is set. Otherwise the call is a no-op.
     */
    private void startPlayerIfEnabled(MediaPlayer player) {
        if (playerPrepared) {
            player.start();
        }
    }

    /**
     * The Awake acknowledgement is published before any filtering, so it goes out even when the
     * wake is ignored afterwards. bk is "0" in the foreground and "1" in the background.
     */
    private void handleAwake(JSONObject object) throws JSONException {
        recordMessage(object);
        JSONObject data = object.getJSONObject("data");
        String wid = data.getString("wid");
        JSONObject awake = new JSONObject();
        awake.put("cmd", "Awake");
        awake.put("wid", wid);
        awake.put("ts", DateFormats.timestamp());
        awake.put("bk", NetworkStatus.isForeground() ? "0" : "1");
        awake.put("st", AppState.workStatus);
        awake.put("mt", AppState.loginStatus);
        awake.put("type", data.optString("stage"));
        publish("dph", "ggs", false, awake.toString());
        WakeMessage message = new WakeMessage(data);
        String baby = data.optString("baby");
        String stage = data.optString("stage");
        // When the driver is neither vacant nor booking, the only effect is a bid alert in bid
        // mode.
        if (!AppState.isVacant() && !AppState.isBooking()) {
            if (AppState.isBidMode() && stage.equals("bid")) {
                notifyAlert("\u6436\u55ae", DateFormats.currentTime() + " " + data.optString("addr"), "beep_5_20");
            }
            return;
        }
        // In dispatch mode 1, a vacant driver auto-accepts and no popup is shown.
        if (AppState.getDispatchMode() == 1 && AppState.isVacant()) {
            autoAccept(object, message);
            return;
        }
        if (!MainActivity.isActive && !DphPopupActivity.isShowing) {
            // && binds tighter than ||. This branch is skipped only for a baby-seat order ("1")
            // while in special or partner mode with a baby seat, and those orders always get the
            // popup.
            if (!AppState.isSpecialMode() && !AppState.isPartnerMode() || !AppState.hasBabySeat() || !baby.equals("1")) {
                if ((AppState.isVacant() || AppState.isBidMode()) && AppState.isWakeEnabled()) {
                    showWakePopup(object, message);
                }
            } else {
                showWakePopup(object, message);
            }
            // Every path taken while no activity or popup is visible ends by resetting the wake
            // state.
            AppState.resetWake();
            return;
        }
        if (!AppState.isSpecialMode() && !AppState.isPartnerMode() || !AppState.hasBabySeat() || !baby.equals("1")) {
            if (AppState.isVacant() && AppState.isWakeEnabled()) {
                if (!AppState.isPopupBlocked() && !DphPopupActivity.isShowing) {
                    if (data.has("pop")) {
                        JSONObject pop = data.optJSONObject("pop");
                        JSONObject popup = new JSONObject();
                        popup.put("info", new JSONObject());
                        popup.put("data", pop);
                        new PopupTask(this, popup).show();
                    } else {
                        AppState.resetWake();
                        postCommand(AppCommands.refreshList(AppState.isQuickAccept(), false).json);
                    }
                } else {
                    AppState.resetWake();
                }
            } else if (DphPopupActivity.isShowing) {
                AppState.resetWake();
            }
        } else if (data.has("pop")) {
            JSONObject pop = data.optJSONObject("pop");
            JSONObject popup = new JSONObject();
            popup.put("info", new JSONObject());
            popup.put("data", pop);
            DispatchMessage order = new PopupTask(this, popup).buildOrder();
            order.setSource("x");
            order.setPopup(true);
            EventReporter.report(this, order);
        } else {
            AppState.resetWake();
            postCommand(AppCommands.refreshList(false, true).json);
        }
    }

    private static void countAndStart(int[] count, MediaPlayer player) {
        count[0]++;
        player.start();
    }

    /**
     * Commands for any work id other than the current order are ignored. A2 clears the mark only
     * when one is set. Other sub-commands do nothing.
     */
    private void handleMarkCommand(JSONObject object) throws JSONException {
        JSONObject data = object.getJSONObject("data");
        String subCommand = data.getString("sub_cmd");
        String workId = data.getString("work_id");
        if (!AppState.flagText.equals(workId)) {
            return;
        }
        if (subCommand.equals("A5")) {
            DphCommands.setMark(this, AppState.flagText, "MKST", "");
            sendMark(AppState.flagText, "start,lock", "0", true);
        } else if (subCommand.equals("A2") && AppState.isMarked()) {
            DphCommands.clearMark(this, AppState.flagText, "MKST", "");
        }
    }

    private void ignoreText(String text) {}

    // replays the player until the limit is reached, then releases the beep player
    private void repeatPlayer(int[] count, int limit, MediaPlayer player) {
        // count is a one-element array so the caller keeps the updated count. It advances only
        // while below limit.
        int played = count[0];
        if (played < limit) {
            played++;
            count[0] = played;
            player.start();
        }
        MediaPlayer beep = beepPlayer;
        if (beep != null) {
            beep.release();
            beepPlayer = null;
        }
    }
}
