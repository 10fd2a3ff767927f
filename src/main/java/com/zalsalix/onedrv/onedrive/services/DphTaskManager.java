package com.zalsalix.onedrv.onedrive.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.DispatchMessageTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.LastCancelAddressTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListTask;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatRoom;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import api.WorkIdHelper;
import app.api.AppNotInCarTask;
import app.api.AudioRecorder;
import app.api.DateFormats;
import app.api.DispatchHelper;
import app.api.FixFareTask;
import app.api.GeoUtils;
import app.api.NotificationHelper;
import app.api.PlaceholderUtils;
import app.api.PrefsHelper;
import app.api.SocketMessages;
import app.api.TripPrefs;
import app.api.TtsUtil;
import app.api.UpdatePointTask;
import app.callback.ArriveCallback;
import app.booking.BookListDatabase;
import app.chat.ChatMessage;
import app.chat2.ChatUtils;
import app.chat2.MqttManager;
import app.command.AppCommands;
import app.command.MeterCommands;
import app.commands.BStatusTask;
import app.commands.Ba1csTask;
import app.commands.CmdZ0Task;
import app.commands.CmdZ1Task;
import app.commands.HsrMarqueeTask;
import app.commands.HsrRefreshTask;
import app.commands.NavTask;
import app.commands.SpotMarqueeTask;
import app.commands.SpotRefreshTask;
import app.config.AppState;
import app.config.BookWidgetLoader;
import app.config.DispatchFetcher;
import app.config.EventReporter;
import app.config.ListType;
import app.config.PrefsWriter;
import app.dispatch.DispatchMessage;
import app.dispatch.WakeMessage;
import app.dph.task.AreaMessageTask;
import app.dph.task.BidPaymentTask;
import app.dph.task.BidRequestTask;
import app.dph.task.DphCommands;
import app.dph.task.EtaDurationTask;
import app.dph.task.OrderTaskPrimary;
import app.dph.task.OrderTaskSecondary;
import app.dph.task.WorkTask;
import app.dph.work.StateSyncTask;
import app.driver.CustomBillTask;
import app.driver2.JoinCheckTask;
import app.errors.CrashLog;
import app.event.BaseUpCommand;
import app.fare.FareInfo;
import app.fare2.MeterAmountUploadTask;
import app.fare2.PaymentUpdateTask;
import app.fare2.VoucherQueryTask;
import app.feature.FeatureChecker;
import app.feature.FeatureFlag;
import app.link.MidInfo;
import app.db.LocalStore;
import app.model.PakRef;
import app.offset.OffsetItem;
import app.offset.PollingOffsetItem;
import app.offset.QrItem;
import app.offset.SignItem;
import app.pay.PayInfo;
import app.promote.PromoteFeeFragment;
import app.prompt.PromptHandler;
import app.record.RecordPoint;
import app.record.RouteRecordTask;
import app.resources.NetworkStatus;
import app.route.BaseTask;
import app.route.RouteFetchTask;
import app.route.RouteResult;
import app.settings.SpecialtySettingsFragment;
import app.signing.OrderFlowCallback;
import app.signing.SigningFragment;
import app.site.ArriveTask;
import app.site.SiteLookupTask;
import app.ui.MapFragment;
import app.ui.QrDetailFragment;
import app.ui.WebPageFragment;
import app.voucher.ReassignQueryApi;
import app.wallet.WalletFragment;
import app.zone.ZoneHelpTask;
import app.zone.ZoneItem;
import bank.BankAccountInfo;
import bank.BankAccountTask;
import cache.CacheWarmer;
import cache.CacheWriter;
import chat.ChatHelper;
import chat.ChatSession;
import chatdb.ChatDatabase;
import commands.Bd2CommandTask;
import commands.BdCommandTask;
import commands.BdyCommandTask;
import commands.LwidEndTask;
import config.FlagItem;
import data.RouteCleaner;
import debug.DebugFlag;
import debug.FlagHelper;
import dispatch.offer.BwidEndTask;
import dispatch.offer.MxBookingTask;
import dispatch.offer.MxQuickTask;
import dispatch.offer.PxPromptTask;
import distance.DistanceDefaults;
import download.FileDownloader;
import dph.DphTask;
import dph.PopupTask;
import events.EventMessage;
import events.StatusEvent;
import guest.GuestTracker;
import license.LicenseSkillFragment;
import location.ApiClient;
import location.GpsManager;
import location.LocationPoint;
import location.LogDatabase;
import network.ChatTopicInfo;
import network.ChatTopicTask;
import network.PickupInfoTask;
import payment.PayConfirmFragment;
import payment.PayResultFragment;
import payment.PaymentTask;
import popup.PopupAmountHandler;
import popup.PopupCodeHandler;
import popup.PopupCountHandler;
import popup.PopupFlagHandler;
import popup.PopupTimeHandler;
import popup.SpecialPopupHandler;
import startup.ServiceSetupTask;
import task.BookCountTask;
import task.RecordListTask;
import task.RestoreTask;
import taxi.popup.AutoPopupHandler;
import taxi.popup.BxPopupHandler;
import taxi.popup.OneBidPopupHandler;
import taxi.popup.PopupPressHandler;
import taxi.popup.PopupReportHandler;
import taxi.popup.SubCarPopupHandler;
import trip.DphFare;
import trip.EstimateResult;
import trip.RoutePoint;
import ui.BankAccountFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import android.os.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Dispatch service: listener interfaces and the handlers that send payment, power and card
// commands, check dispatch ETAs, open chat rooms, record routes and write debug logs.
/**
 * Service that handles JSON commands from the server: it updates the static AppState fields and
 * calls whichever listeners are set. Any listener may be null, so every call below is guarded.
 * Service that reacts to dispatch messages. Each per-state handler acts only on the commands it
 * lists and ignores any other.
 * Service that turns server commands, carried as JSON with a "data" object, into state changes,
 * replies to the server and listener callbacks.
 */
public class DphTaskManager extends Service {
    /**
     * Being volatile lets other threads see updates to these flags without locking.
     */
    public static volatile boolean isRunning;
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
    private status.StatusListener statusListener;
    private LinkListener linkListener;
    private RefreshListener refreshListener;
    private CloseListener closeListener;
    private NoticeListener noticeListener;
    private final String tag = DphTaskManager.class.getSimpleName();
    // command codes handled by this service
    private final HashSet pendingIds = new HashSet<>();
    private final IBinder binder;
    FixFareTask.Callback currentOrder;
    private final String[] stateNames;
    boolean started;
    UpdatePointTask.Callback pointCallback;
    FixFareTask.Callback currentSession;
    public static int notificationId = 110001;
    MediaPlayer soundPlayer;
    private DataListener bidStatusListener;
    private DispatchListener dispatchListener;
    private JsonCallback callbackListener;
    private SoundListener stateListener;
    private PayListener payListener;
    private PendingTaskHandler jobListener;
    private Handler uiHandler;
    private final HashMap<String, CountDownTimer> countdownTimers;
    // UI 操作透過此 listener
    private UiListener uiListener;
    /**
     * It is static and volatile, so every instance and thread reads the latest value.
     */
    public static volatile int popupState;
    private static final String CMD_LINK = "LINK";
    private ReadyListener dialogListener;
    private MessageListener messageListener2;
    private BookingListener bookingListener;
    private ActionCallback arrivalListener;
    Handler handler2;
    private ActionListener gListener;
    AudioRecorder countdownTimer;
    private PopupListener dispatchListener2;
    private DispatchListener2 detailListener;
    private ActionListener actionListener;
    private OfferListener bidListener;
    /**
     * One ID is shared by every notification this service posts, so a single cancel clears
     * whichever is showing.
     */
    public static int NOTIFICATION_ID = 110000;
    MediaPlayer mediaPlayer;
    private LogDatabase logDatabase;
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
    private ModeListener argListener;
    private final String TAG = DphTaskManager.class.getSimpleName();
    boolean busy;
    UpdatePointTask.Callback alarmCallback;
    private JsonCallback extraCallbackListener;
    MediaPlayer overtimeSound;
    MediaPlayer countdownSound;
    boolean alertActive;
    private final HashSet engagedGroups = new HashSet<>();
    boolean waitingResult;
    FixFareTask.Callback fareCallback;
    private JsonReceiver statusReceiver;
    private JsonReceiver noticeReceiver;
    private ArriveCallback hsrArrivalListener;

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
        // ONCAR and OFFCAR (posted by the meter state) have their branches in the state tables.
        pendingIds.add("ONCAR");
        pendingIds.add("OFFCAR");
        binder = new LocalBinder();
        countdownTimers = new HashMap<String, CountDownTimer>() {
            // An offer timer replaced under the same key is cancelled, so it cannot fire later.
            @Override
            public CountDownTimer put(String key, CountDownTimer timer) {
                CountDownTimer old = super.put(key, timer);
                if (old != null && old != timer) old.cancel();
                return old;
            }
        };
        pendingList = new ArrayList<>();
        // Results with a non-zero code, or for a work id other than the current flagText, are
        // dropped, so a late response cannot overwrite the active order. The shared state is
        // stored before the route request and the listeners run, so they read the new values.
        currentOrder = new FixFareTask.Callback() {
            @Override
            public void onResult(EstimateResult result, FareInfo apiTask, DphFare fare) {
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
            public void onResult(EstimateResult result, FareInfo apiTask, DphFare fare) {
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
    private void handleTripEnd(JSONObject object) throws JSONException {
        String msg = object.getJSONObject("data").getString("msg");
        String workId = object.getJSONObject("data").getString("workid");
        showToast(msg);
        sendCommand("ABd2/" + workId + "/");
        AppState.finishState = 0;
        clearCallbacks();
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
        removeOrderById(workId);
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
    // A waitLink timeout while the link is down: the socket state is taken as not confirmed.
    private void clearLinkState() {
        AppState.mapState = 0;
    }

    // The link is up again: the server rebuilds the queue, so the local queue state starts over.
    private void onLinkReset() {
        AppState.queueState = 0;
        AppState.queueFlag = 0;
    }

    private void sendRegister() {
        int status = AppState.loginStatus;
        if (status != 0) {
            if (status != 1) {
                if (status != 9) {
                    AppState.registerType = 8;
                    postToHandler(SocketMessages.buildMessage("system", "start_record", ""));
                } else {
                    AppState.registerType = 9;
                }
            } else {
                AppState.registerType = 1;
            }
        } else {
            AppState.registerType = 2;
        }
        sendCommand(AppState.registerMode == 1 ? "A1//" + AppState.registerType : "A1//" + AppState.registerType + "/20170316////0900000000");
    }

    /**
     * Unknown commands are ignored. This throws JSONException when data or cmd is missing.
     */
    private void handleCommand(JSONObject object) throws JSONException {
        String cmd = object.getJSONObject("data").getString("cmd");
        switch (cmd) {
            case "POP_TO_ROOT":
                onDispatchStart(object);
                break;
            case "stop_record":
                stopRecord();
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
                startRecord();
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
                sendRegister();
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
        routeByService(object);
    }

    /**
     * A missing msg is logged and skips the toast. The status request still goes out.
     */
    // Asks for a status round (STS), which refreshes the listeners.
    public void refreshState() {
        sendCommand("STS", "");
    }

    // POP_TO_ROOT: back to the main page.
    private void onDispatchStart(JSONObject object) {
        if (uiListener != null) {
            uiListener.hideAll();
        }
    }

    private void handleAck(JSONObject object) {
        Log.d(tag, "debug: " + object);
    }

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
     * All queued commands run one after another on uiHandler's thread (EvtThread). uiHandler must be
     * set before the first call.
     */
    private void postToHandler(JSONObject object) {
        uiHandler.post(() -> runQueued(object));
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
            showMaleNotice("\u6392\u73ed\u53d6\u6d88");
        } else {
            showMaleNotice(DateFormats.currentTime() + " \u6392\u73ed\u53d6\u6d88\u539f\u56e0\uff1a" + reason);
        }
        AppState.queueState = 0;
        AppState.queuePosition = 0;
        sendCommand("STS", "");
    }

    /**
     * The fetching flag is cleared on both paths. On failure, the notification is refreshed only
     * when no list is shown, and then a list refresh is queued.
     */
    private void fetchInstantList() {
        AppState.setFetching(true);
        try {
            postToHandler(new BookWidgetLoader().load().json);
            AppState.setFetching(false);
        } catch (Exception e) {
            if (AppState.getListState().equals(ListType.LIST_NONE)) {
                cancelNotification(defaultNotifyId);
            }
            AppState.closeBookList();
            AppState.setFetching(false);
            postToHandler(AppCommands.listBidEvents(false, false).payload);
        }
    }

    private void handleWorkList(JSONObject object) throws JSONException {
        new OrderTaskSecondary(this, object).execute();
    }

    /**
     * The meter gets the level first, then each linked device in list order. With no linked
     * devices, only the meter is told.
     */
    private void broadcastState(int level) {
        sendCommand("As/" + level);
        for (int i = 0; i < AppState.linkedDevices.size(); i++) {
            sendBaseUpGgsStr((String) AppState.linkedDevices.get(i), "As/" + level, true);
        }
    }

    private void handleUploadList(JSONObject object) throws JSONException {
        new RecordListTask(this, object);
    }

    private void fetchInstantOrders(boolean fromUser, boolean quick) {
        AppState.setFetching(true);
        logDebug("\u958b\u59cb\u62c9\u5373\u6642\u55ae...");
        try {
            DispatchMessage order = new DispatchFetcher(fromUser).fetch();
            // An order with detail is handled directly. Without detail, a UI popup is limited by
            // canPopup. Otherwise the order is reported as a queued popup with source "q". With no
            // detail and no UI listener, nothing happens.
            if (order.getTaskInfo() != null) {
                handleFetchedOrder(order, quick);
            } else if (uiListener != null) {
                if (AppState.canPopup(System.currentTimeMillis())) {
                    AppState.setPopupTime(System.currentTimeMillis());
                    uiListener.onLocationTick(order);
                } else {
                    AppState.resetWake();
                    order.setAnswer("q");
                    order.setAnswered(true);
                    order.setReread(true);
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
                        showStarMessageWithBeep(alertMsg);
                    } else if (uiListener != null && PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false)) {
                        uiListener.showProgress("\u63d0\u793a", alertMsg, 3);
                    }
                }
            } else if (fetchTime + 17000L > System.currentTimeMillis()) {
                showToast("\u903e\u6642\u672a\u7b54\u3002\u5efa\u8b70\u958b2\u516c\u91cc\u81ea\u52d5\u6d3e\uff0c\u55ae\u4e0d\u6f0f\u63a5\u3002");
            }
            // Every failure path clears the fetching flag and queues a list refresh, so the next
            // fetch is not blocked.
            if (AppState.getListState().equals(ListType.LIST_NONE)) {
                cancelNotification(defaultNotifyId);
            }
            logDebug("\u7d50\u675f\u62c9\u5373\u6642\u55ae...(\u7121\u55ae)");
            AppState.hideDphList();
            AppState.setFetching(false);
            postToHandler(AppCommands.listBidEvents(false, false).payload);
        }
    }

    private void handleNotice(JSONObject object) throws JSONException {
        new OrderTaskPrimary(this, object).execute();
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

    private void showMessage(JSONObject object) throws JSONException {
        showToast(object.getJSONObject("data").getString("msg"));
    }

    /**
     * Sets arrival once the straight-line distance to the last route point falls below
     * AppState.arriveDistance. The route must hold at least one point, or the index of size() - 1
     * is out of range. Coordinates that fail to parse count as 0.0. Example: a gap of 0.001
     * degrees in both latitude and longitude gives dy of about 110.8 m and dx of about 101.8 m, so
     * the distance is about 150.4 m. This only ever sets arrived to true and never clears it.
     */
    // Arrival at the end of the route while baby mode waits for it switches baby mode on (Ay/1/1/).
    private void setArrived(boolean arrived) {
        if (arrived) {
            setBackground(false);
        }
    }

    private void checkArrival(double longitude, double latitude) {
        RoutePoint last = (RoutePoint) AppState.networkHelper.getPoints().get(AppState.networkHelper.getPoints().size() - 1);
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
    private void handleMdtMessage(JSONObject object) throws JSONException {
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
    private void checkTimeout() {
        if (System.currentTimeMillis() > AppState.arriveTime + AppState.arriveDelay * 1000) {
            setArrived(true);
        }
    }

    /**
     * Playback starts only after playerPrepared is set. Otherwise the call is a no-op.
     */
    private void playIfEnabled(MediaPlayer player) {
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
        awake.put("ts", DateFormats.currentTimestamp());
        awake.put("bk", NetworkStatus.isForeground() ? "0" : "1");
        awake.put("st", AppState.workStatus);
        awake.put("mt", AppState.loginStatus);
        awake.put("type", data.optString("stage"));
        sendBaseUpJson("dph", "ggs", false, awake.toString());
        WakeMessage message = new WakeMessage(data);
        String baby = data.optString("baby");
        String stage = data.optString("stage");
        // When the driver is neither vacant nor booking, the only effect is a bid alert in bid
        // mode.
        if (!AppState.isVacant() && !AppState.isBooking()) {
            if (AppState.isIdleState() && stage.equals("bid")) {
                notifyAndPlay("\u6436\u55ae", DateFormats.currentTime() + " " + data.optString("addr"), "beep_5_20");
            }
            return;
        }
        // In dispatch mode 1, a vacant driver auto-accepts and no popup is shown.
        if (AppState.getQueueStatus() == 1 && AppState.isVacant()) {
            autoAccept(object, message);
            return;
        }
        if (!MainActivity.isActive && !DphPopupActivity.isShowing) {
            // && binds tighter than ||. This branch is skipped only for a baby-seat order ("1")
            // while in special or partner mode with a baby seat, and those orders always get the
            // popup.
            if (!AppState.isSpecialMode() && !AppState.isPartnerMode() || !AppState.hasBabySeat() || !baby.equals("1")) {
                if ((AppState.isVacant() || AppState.isIdleState()) && AppState.isWakeEnabled()) {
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
                        postToHandler(AppCommands.listBidEvents(AppState.isQuickAccept(), false).payload);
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
            order.setAnswer("x");
            order.setReread(true);
            EventReporter.report(this, order);
        } else {
            AppState.resetWake();
            postToHandler(AppCommands.listBidEvents(false, true).payload);
        }
    }

    private static void playCounted(int[] count, MediaPlayer player) {
        count[0]++;
        player.start();
    }

    /**
     * Commands for any work id other than the current order are ignored. A2 clears the mark only
     * when one is set. Other sub-commands do nothing.
     */
    private void handleMkstCommand(JSONObject object) throws JSONException {
        JSONObject data = object.getJSONObject("data");
        String subCommand = data.getString("sub_cmd");
        String workId = data.getString("work_id");
        if (!AppState.flagText.equals(workId)) {
            return;
        }
        if (subCommand.equals("A5")) {
            DphCommands.dispatchA5(this, AppState.flagText, "MKST", "");
            sendTripAction(AppState.flagText, "start,lock", "0", true);
        } else if (subCommand.equals("A2") && AppState.isMarked()) {
            DphCommands.dispatchA2(this, AppState.flagText, "MKST", "");
        }
    }

    private void noopLog(String text) {}

    // replays the player until the limit is reached, then releases the beep player
    private void playOnceAndRelease(int[] count, int limit, MediaPlayer player) {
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

    /**
     * Reads data.argStr. Only ON_CAR, GET_FARE and OFF_CAR act; any other value does nothing. A
     * missing "data" or "argStr" throws JSONException to the caller.
     */
    private void handleMeterTrigger(JSONObject jSONObject) throws JSONException {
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
                            startQuickCollectionTimer();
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
                        // amount on the shared AsyncTask thread pool.
                        new CustomBillTask("", "現金", DateFormats.nowDateTime(), String.valueOf(AppState.userInfo.getAmount()), true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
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
        this.clearCallbacks();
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
            sendBookBaseUp("ggs", false, reply.toString());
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
            showDialog(temp);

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
    private void handleShiftResult(JSONObject jSONObject) {
        try {
            clearCallbacks();
            if (jSONObject.getJSONObject("data").getString("sub_cmd").equals("13")) {
                if (jSONObject.getJSONObject("data").getInt("flag") == 1) {
                    AppState.queueFlag = 1;
                } else {
                    AppState.queueFlag = 0;
                }
                showWarningMessage(jSONObject.getJSONObject("data").getString("msg"));
                refreshState();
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
        // sceneInfo is replaced before the ATOSITE reply is built, so work_id comes from this
        // message.
        AppState.sceneInfo = new MidInfo(jSONObject.getJSONObject("data"));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "ATOSITE");
        jsonObject.put("work_id", AppState.sceneInfo.getWorkId());
        sendBaseUpJson("dph", "ggs", false, jsonObject.toString());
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
            new app.api.RouteFetchTask(AppState.pageSix, argStr, new CallbackTask.Listener() {
                public void handleResult(app.api.RouteFetchTask.RouteResult routeResult) {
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
                    this.handleResult((app.api.RouteFetchTask.RouteResult) object);
                }

                public void onFail(String string) {
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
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
        addLogEntry(data.getString("msg"), 0, 0, "", data.getString("page"), data.getJSONObject("para"));
    }

    private void handleStateResult(JSONObject jSONObject) {
        try {
            String string = jSONObject.getJSONObject("data").getString("state");
            String string2 = jSONObject.getJSONObject("data").getString("msg");
            // The H0A event is sent before the state branch, so it goes out for every state value.
            sendCommand("H0A/" + AppState.flagText);
            // State "1" stops everything and shows the ready state; any other value only shows the
            // message. STS and the dispatchListener result follow in both cases.
            if (string.equals("1")) {
                this.clearCallbacks();
                this.showWarningMessage(string2);
                notifyDialogListener();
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
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long n2 = 0L;
        try {
            // The expiry is parsed as local time in yyyy/MM/dd HH:mm:ss. A missing or malformed
            // value leaves n2 at 0, which is never later than now, so only the VIP flag can enable
            // the query.
            n2 = simpleDateFormat.parse(bigDataExpireDt).getTime();
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        // The query runs when bigDataVipFlag is "1" or the expiry is still in the future.
        if (bigDataVipFlag.equals("1") || n2 > l) {
            new ZoneHelpTask(new CallbackTask.Listener() {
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
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    private void resetDispatch() {
        cancelNotification(notificationId);
        AppState.hideDphList();
    }

    private void handleOrderRequest(JSONObject jsonObject) throws JSONException {
        new DphTask(this, jsonObject).execute();
    }

    private void handleBh1Command(JSONObject jSONObject) {
        try {
            showWarningMessage(jSONObject.getJSONObject("data").getString("msg"));
            sendCommand("H1A/" + AppState.extraInfo);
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
        cancelNotification(notificationId);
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
        resetPayFlag();
        resetPaidState();
        // With a null flagText the event reads "APAY//BH3".
        sendCommand("APAY/" + (AppState.flagText != null ? AppState.flagText : "") + "/BH3");
        sendCommand("STS", "");
    }

    private void refreshBookList() {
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
                uiListener.onPaymentBeforeBoarding();
            }

            // Offset payments and status one skip the stop and ready steps.
            if (AppState.isStatusOneOnly() || isOffset) {
                // no action needed
            } else {
                // On success in shift 1, stopAll and STS run before the ready state is shown.
                if (AppState.shiftState == 1 && state.equals("1")) {
                    clearCallbacks();
                    sendCommand("STS", "");
                }
                if (state.equals("1")) {
                    notifyDialogListener();
                }
            }

            showToast(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startImmediateRefresh(JSONObject jsonObject) {
        // Same refusal conditions as refreshBookList.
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
            this.removeOrderById(AppState.extraInfo);
        } catch (JSONException jSONException) {
            CrashLog.logException(jSONException);
        }
    }

    /**
     * The order matters here. The previous work id's task is cleared before currentWorkId is
     * overwritten, and the request for the new id is sent before the remaining fields are read. If
     * msg1, msg2, ctype or timeout is missing, the request has already gone out and no dialog is
     * shown.
     */
    private void showPaymentPopup(JSONObject json) {
        try {
            cancelCountdown(AppState.currentWorkId);
            clearCallbacks();
            AppState.payDialogState = 1;
            uiListener.dismissDialog();
            AppState.currentWorkId = json.getJSONObject("data").getString("workid");
            // The payment commands (H1, H1A) and their order clean-up read the work id as extraInfo.
            AppState.extraInfo = AppState.currentWorkId;
            sendCommand("ABbtnpop/" + AppState.currentWorkId + "/0");
            JSONObject jsonObject = json.getJSONObject("data");
            String msg1 = jsonObject.getString("msg1");
            String msg2 = jsonObject.getString("msg2");
            String ctype = jsonObject.getString("ctype");
            String payMode = jsonObject.optString("paymode", "");
            // Missing fields: digits falls back to 9999, and the optString fields fall back to an
            // empty string.
            int digits = jsonObject.optInt("digits", 9999);
            int timeout = jsonObject.getInt("timeout");
            String showMode = jsonObject.optString("showmode", "");
            String qrCodeId = jsonObject.optString("qrcodeid", "");
            String payCat = jsonObject.optString("paycat", "");
            String authMode = jsonObject.optString("authmode");
            String dFlag = jsonObject.optString("dflag");
            String cal = jsonObject.optString("cal");
            String amt = jsonObject.optString("amt");
            String add = jsonObject.optString("add");
            JSONObject payload = new JSONObject();
            payload.put("msg1", msg1);
            payload.put("msg2", msg2);
            payload.put("workId", AppState.currentWorkId);
            payload.put("ctype", ctype);
            payload.put("digits", digits);
            payload.put("timeout", timeout);
            payload.put("payMode", payMode);
            payload.put("dFlag", dFlag);
            payload.put("cal", cal);
            payload.put("amt", amt);
            payload.put("add", add);
            payload.put("paycat", payCat);
            // Example: driverId "D7" with suffix "x1" gives "D7_x1". A fresh suffix is taken on
            // every call.
            payload.put("selfWid", AppState.driverId + "_" + WorkIdHelper.newSuffix());
            payload.put("authMode", authMode);
            // 決定要顯示哪一種付款對話框
            if (ctype.equals("dphpay") && payCat.equals("cash")) {
                payload.put("dialog", "cash");
            } else if (AppState.qrCodeEnabled && showMode.equals("qrcode")) {
                payload.put("dialog", "qrCode");
            } else {
                payload.put("dialog", "payment");
            }
            payload.put("showMode", showMode);
            payload.put("qrCodeId", qrCodeId);
            cancelCountdown("ABbtn");
            uiListener.dismissDialog();
            showDialog(payload);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void handleTimedCommand(final JSONObject json) {
        try {
            JSONObject jsonObject = json.getJSONObject("data");
            final String subCmd = jsonObject.getString("sub_cmd");
            final String msg = jsonObject.getString("msg");
            final String workId = jsonObject.getString("workid");
            showMessage(msg);

            // Sub-commands "0" and "E" are answered at once with result 1 and show no dialog. Only
            // "1" and "F" go on to the timed dialog. Any other value is dropped without a reply.
            if (subCmd.equals("0") || subCmd.equals("E")) {
                String route = jsonObject.has("route") ? jsonObject.getString("route") : "";
                sendResponse("Y/" + subCmd + "/" + workId + "/1", route);
                return;
            } else if (subCmd.equals("1") || subCmd.equals("F") ) {

            } else {
                return;
            }

            String expirationTime = jsonObject.getString("timeout");
            String baby = jsonObject.getString("baby");
            String route ="";
            if(jsonObject.has("route")) {
                route = jsonObject.getString("route");
            }
            else {
                route = "";
            }
            // The timeout is compared as a string here, so only the exact text "0" takes this
            // path. It is answered with result -6 instead of starting a timer.
            if (expirationTime.equals("0")) {
                // already expired
                sendResponse("Y/" + subCmd + "/" + workId + "/-6", route);
                return;
            }
            JSONObject json2 = new JSONObject();
            int extime = json.getJSONObject("data").getInt("timeout");
            // The expiration is absolute epoch seconds. Example: now 1,700,000,000 s plus a
            // timeout of 30 gives 1,700,000,030.
            long cTime = System.currentTimeMillis()/1000;
            cTime = cTime + extime;
            json2.put("expiration_time",cTime );
            json2.put("msg", jsonObject.getString("msg"));
            json2 = buildKeyPayload(jsonObject, json2);
            // Type "Q" marks the non-dph flow. handleDphCommand builds the same payload with "Z",
            // and each timer relays its own letter when it expires.
            json2.put("type", "Q");
            json2.put("workid", jsonObject.getString("workid"));
            json2.put("subCmd", subCmd);
            json2.put("json", json);
            // set new countdownTimer with expiration_time
            countdownTimers.put(jsonObject.getString("workid"),new CountDownTimer(extime * 1000, extime * 1000) {
                final String timerWorkId = jsonObject.getString("workid");

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    relayToMain(DphTaskManager.this,SocketMessages.dphTypedMessage("PP", "7", "Q"));

                }
            });
            ((CountDownTimer) countdownTimers.get(jsonObject.getString("workid"))).start();

            showDialog(json2);
            setBabyFlag(baby.equals("1"));
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    /**
     * Any failure returns the default, including a null string or text like "abc".
     */
    private double parseDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Only type "dph" shows a colored warning and continues here. The color defaults to 0 when
     * absent. Every other type goes to handleTimedCommand, which shows a plain message instead.
     */
    private void setBabyFlag(boolean baby) {
        Log.d(tag, "baby: " + baby);
    }

    private void handleDphCommand(final JSONObject json){
        try {
            JSONObject jsonObject = json.getJSONObject("data");
            final String subCmd = jsonObject.getString("sub_cmd");
            final String msg = jsonObject.getString("msg");
            final String workId = jsonObject.getString("workid");
            String type = jsonObject.getString("type");
            //只有dph的type才要看警告訊息
            if(type.equals("dph")) {
                showWarningLevel(msg, jsonObject.optInt("color"));
            }else {
                //非dph就交給handleTimedCommand
                handleTimedCommand(json);
                return;
            }


            if (subCmd.equals("0") || subCmd.equals("E")) {
                String route = jsonObject.has("route") ? jsonObject.getString("route") : "";
                sendResponse("Y/" + subCmd + "/" + workId + "/1", route);
                return;
            } else if (subCmd.equals("1") || subCmd.equals("F") ) {

            } else {
                return;
            }

            String expirationTime = jsonObject.getString("timeout");
            String baby = jsonObject.getString("baby");
            String route ="";
            if(jsonObject.has("route")) {
                route = jsonObject.getString("route");
            }
            else {
                route = "";
            }
            if (expirationTime.equals("0")) {
                // already expired
                sendResponse("Y/" + subCmd + "/" + workId + "/-6", route);
                return;
            }

            JSONObject json2 = new JSONObject();
            int extime = json.getJSONObject("data").getInt("timeout");
            long cTime = System.currentTimeMillis()/1000;
            cTime = cTime + extime;
            json2.put("expiration_time",cTime );
            json2.put("msg", jsonObject.getString("msg"));
            json2 = buildKeyPayload(jsonObject, json2);
            json2.put("type", "Z");
            json2.put("subCmd", subCmd);
            json2.put("workid", jsonObject.getString("workid"));
            json2.put("json", json);
            // set new countdownTimer with expiration_time
            countdownTimers.put(jsonObject.getString("workid"),new CountDownTimer(extime * 1000, extime * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    relayToMain(DphTaskManager.this,SocketMessages.dphTypedMessage("PP", "7", "Z"));
                }
            });
            ((CountDownTimer) countdownTimers.get(jsonObject.getString("workid"))).start();

            showDialog(json2);

            setBabyFlag(baby.equals("1"));
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    /**
     * Each keyNAction object is changed in place to carry action "TAB". The same object is then
     * put into target. Because org.json stores references, the untouched "json" copy placed
     * alongside it also shows the added action.
     */
    private JSONObject buildKeyPayload(JSONObject data, JSONObject target) throws JSONException {
        target.put("key1", data.optString("key1"));
        target.put("key2", data.optString("key2"));
        target.put("key3", data.optString("key3"));
        target.put("key4", data.optString("key4"));
        // Missing key1..key4 become empty strings. Only giveupKey gets a visible default label.
        target.put("giveUpKey", data.optString("giveupKey", "放棄"));

        JSONObject key1Action = data.optJSONObject("key1Action");
        if (key1Action != null) {
            key1Action.put("action", "TAB");
            target.put("key1Action", key1Action);
        }
        JSONObject key2Action = data.optJSONObject("key2Action");
        if (key2Action != null) {
            key2Action.put("action", "TAB");
            target.put("key2Action", key2Action);
        }
        JSONObject key3Action = data.optJSONObject("key3Action");
        if (key3Action != null) {
            key3Action.put("action", "TAB");
            target.put("key3Action", key3Action);
        }
        JSONObject key4Action = data.optJSONObject("key4Action");
        if (key4Action != null) {
            key4Action.put("action", "TAB");
            target.put("key4Action", key4Action);
        }
        return target;
    }

    private void runAsyncTask(String wId, FixFareTask.Callback callback) {
        new FixFareTask(wId, callback).start();
    }

    private void loadPromptSound(String resName) {
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + resName);
        // The flag is set before the player is created, and the old player is reset but kept until
        // it is replaced.
        playerPrepared = true;
        if (alertPlayer3 != null) {
            alertPlayer3.reset();
        }

        alertPlayer3 = MediaPlayer.create(this, soundUri);
        alertPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
        alertPlayer3.setOnPreparedListener(DphTaskManager::startPlayer);
        alertPlayer3.setOnCompletionListener(DphTaskManager.this::playIfEnabled);
    }

    /**
     * A counter is changed only when its page is not the one on screen. With "count" present the
     * value is set directly. Without it the counter goes up by one, e.g. 3 becomes 4, and a
     * counter never set before starts at 1.
     */
    private void updateBadgeCount(JSONObject json) {
        try {
            int type = json.getJSONObject("data").getInt("argStr");
            boolean hasCount = json.getJSONObject("data").has("count");
            // -1 stands for no current page when no listener is attached, so every counter can be
            // updated.
            int currentState = (uiListener != null) ? uiListener.getState() : -1;

            if (hasCount) {
                int value = json.getJSONObject("data").getInt("count");
                // 直接更新 AppState 的計數器
                if (type == R.id.tab_history && currentState != R.id.tab_history) {
                    AppState.getBookingCounter().postValue(value);
                } else if (type == R.id.tab_message && currentState != R.id.tab_message) {
                    AppState.getPendingCounter().postValue(value);
                } else if (type == R.id.tab_query && currentState != R.id.tab_query) {
                    AppState.getCompletedCounter().postValue(value);
                }
            } else {
                if (type == R.id.tab_history && currentState != R.id.tab_history) {
                    Integer cur = (Integer) AppState.getBookingCounter().getValue();
                    AppState.getBookingCounter().postValue(cur != null ? cur + 1 : 1);
                } else if (type == R.id.tab_message && currentState != R.id.tab_message) {
                    Integer cur = (Integer) AppState.getPendingCounter().getValue();
                    AppState.getPendingCounter().postValue(cur != null ? cur + 1 : 1);
                } else if (type == R.id.tab_query && currentState != R.id.tab_query) {
                    Integer cur = (Integer) AppState.getCompletedCounter().getValue();
                    AppState.getCompletedCounter().postValue(cur != null ? cur + 1 : 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "param" is required for every page, even those that ignore it. It is read before the
     * null-listener check, so a missing param throws to the caller. Unknown page names do nothing.
     */
    private void handlePageCommand(final JSONObject json) throws JSONException {
        JSONObject jsonObject = json.getJSONObject("data");
        final JSONObject param = jsonObject.getJSONObject("param");
        if (uiListener == null) {
            return;
        }
        String page = jsonObject.getString("page");
        switch (page) {
            case "middlemanFee": {
                Uri.Builder builder = Uri.parse("https://wallet.example/drvwalletinvited/portal").buildUpon();
                builder.appendQueryParameter("mid", AppState.pageSix);
                builder.appendQueryParameter("pin12", AppState.pageSixteen);
                builder.appendQueryParameter("drvSet", AppState.noticeText);
                final Bundle arg = new Bundle();
                arg.putString("url", builder.toString());
                arg.putString("method", "GET");
                final Fragment fragment = new WebPageFragment();
                fragment.setArguments(arg);
                uiListener.showFragment(fragment);
                break;
            }
            case "qr": {
                final String qrId = param.optString("Id");
                final String cash = param.optString("cash");
                Bundle b = new Bundle();
                b.putString("qrId", qrId);
                b.putString("amount", cash);
                OffsetItem item = AppState.eventBus.findItem(qrId);
                Fragment f;

                // The first matching class wins, so keep this order if these item types share a
                // hierarchy. An id with no item at all returns without showing anything. An item
                // of any other type falls back to OrderFlowCallback.
                if (item instanceof PollingOffsetItem) {
                    f = new OrderFlowCallback();
                } else if (item instanceof SignItem) {
                    f = new SigningFragment();
                } else if (item instanceof QrItem) {
                    f = new QrDetailFragment();
                } else {
                    if (AppState.eventBus.findItem(qrId) == null) return;
                    f = new OrderFlowCallback();
                }
                f.setArguments(b);
                uiListener.showFragment(f);
                break;
            }
            case "web": {
                String page2 = param.optString("webMode", "2");
                // webMode defaults to "2". Only "0" hands the URL to the main hint; any other
                // value opens it in a WebPageFragment.
                if (page2.equals("0")) {
                    uiListener.onMainHint(param.getString("url"));
                    break;
                } else {
                    final Fragment fragment = new WebPageFragment();
                    final Bundle arg = new Bundle();
                    arg.putString("url", param.getString("url"));
                    arg.putString("method", param.optString("method", "GET"));
                    arg.putString("postData", param.optString("postData", ""));
                    fragment.setArguments(arg);
                    uiListener.showFragment(fragment);
                    break;
                }
            }
            case "setting": {
                String option = param.optString("tab", "設定");
                uiListener.onMainTitle(option);
                break;
            }
            case "book": {
                String svcId = param.optString("svcId");
                String group = param.optString("stGroup");
                uiListener.onEventText(svcId, group);
                break;
            }
            case "skills":
                uiListener.showFragment(new SpecialtySettingsFragment());
                break;
            case "bankAccount": {
                BankAccountTask bankAccountTask = new BankAccountTask();
                bankAccountTask.setCallback(new com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback<BankAccountInfo>() {
                    @Override
                    public void onSuccess(BankAccountInfo r) {
                        if (r.getCanEditFlag().equals("R") || r.getCanEditFlag().equals("U")) {
                            getUiListener(DphTaskManager.this).onMainTitle("帳號");
                            Fragment f = new BankAccountFragment();
                            Bundle b = new Bundle();
                            b.putString("state", r.getState());
                            b.putString("bankCode", r.getBankCode());
                            b.putString("bankDeptCode", r.getBankDeptCode());
                            b.putString("bankAccount", r.getBankAccount());
                            b.putString("bankAccountUser", r.getBankAccountUser());
                            b.putString("canEditFlag", r.getCanEditFlag());
                            f.setArguments(b);
                            getUiListener(DphTaskManager.this).showFragment(f);
                        } else {
                            getUiListener(DphTaskManager.this).onMainTitle("帳號");
                        }
                    }

                    @Override
                    public void onError(BankAccountInfo r, String state, String error, Exception e) {
                        getUiListener(DphTaskManager.this).onMainTitle("帳號");
                    }
                });
                // Each request runs on the shared AsyncTask thread pool.
                bankAccountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                break;
            }
            case "wallet":
                uiListener.showFragment(new WalletFragment());
                break;
            case "survey":
                uiListener.onCommand("bulletin", param);
                break;
            case "dph":
                uiListener.applyData(jsonObject);
                break;
            case "licenseInfo":
                // The license page opens only while this feature flag is on; otherwise the command
                // is ignored.
                if(FeatureChecker.isEnabled(FeatureFlag.USE_DPH_FUNCTION_123_SKILL)){
                    uiListener.showFragment(new LicenseSkillFragment());
                }
                break;
            case "ref_open":
            case "ref_mypkg":
            case "ref_yellow":
            case "ref_nonyellow":
                //webview forward to specific destination
                Uri.Builder uriBuilder = Uri.parse("https://wallet.example/DrvWalletInvited/Portal?mid=%%mid%%&pin12=%%pin12%%&drvSet=%%drvSet%%")
                        .buildUpon();
                uriBuilder.appendQueryParameter("page", page);
                final Bundle arg3 = new Bundle();
                arg3.putString("url", uriBuilder.build().toString());
                arg3.putString("method", "GET_WITH_REPLACE_DATA");
                final Fragment fragment2 = new WebPageFragment();
                fragment2.setArguments(arg3);
                uiListener.showFragment(fragment2);
                break;
            case "LWID_NOTIFY":
                AppState.setListPending(true);
                break;
            case "LWID_ON_RESUME":
                handleNotificationClick(json);
                break;
            case "tutorialVideo":
                Bundle b = new Bundle();
                b.putString("id", param.getString("id"));
                Fragment f = new PromoteFeeFragment();
                f.setArguments(b);
                uiListener.showFragment(f);
                break;
            case "upgradeResult":
                JoinCheckTask joinCheckTask = new JoinCheckTask(this, PakRef.fromJson(param), new TaskCallback<JoinCheckTask.JoinCheckResult>() {
                    @Override
                    public void onSuccess(JoinCheckTask.JoinCheckResult r) {
                        // The listener is checked again when the result arrives, because it may
                        // have changed since the command. Failures show nothing.
                        if( getUiListener(DphTaskManager.this) != null)  {
                            getUiListener(DphTaskManager.this).onOrderAccepted(r);
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
                joinCheckTask.execute();
                break;
        }
    }

    /**
     * popupState drops from 1 to 0 only when no settings object is present. processPopup runs in
     * every case.
     */
    private void resetPopupState(JSONObject json) {
        if (popupState == 1) {
            if (AppState.settingsObject == null) {
                popupState = 0;
                Log.d("POPUP_INFO", "popupState = no push & BgPF");
            }
        }
        processPopup();
    }

    private void clearAutoAnswerState(String hint) {
        // All four auto-answer keys get the same flagText value.
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "auto_answer_wid", AppState.flagText);
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "auto_go_answer_wid", AppState.flagText);
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "auto_wait_answer_wid", AppState.flagText);
        PrefsHelper.putString(this, PrefsHelper.dphVarsPref, "auto_late_answer_wid", AppState.flagText);
        // Auto answering stays off until one minute from now. Example: now 1,000,000 ms gives
        // 1,060,000 ms.
        PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "auto_disable_timestamps", System.currentTimeMillis() + 60000L);

        if (uiListener != null) {
            uiListener.onMainToggle(true, hint);
        }
    }

    private void playVoice(String resName) {
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + resName);
        // The previous player is reset, released and cleared before a new one is created, so no
        // reference to a released player remains.
        if (alertPlayer != null) {
            alertPlayer.reset();
            alertPlayer.release();
            alertPlayer = null;
        }

        alertPlayer = MediaPlayer.create(this, soundUri);
        alertPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        alertPlayer.setOnPreparedListener(DphTaskManager::startPlayer);
        alertPlayer.setOnCompletionListener(DphTaskManager.this::releasePlayer);
    }

    /**
     * No update is sent while the state is one or nine. Coordinates come from the map offset when
     * useMapOffset is set, and otherwise from the raw values.
     */
    private void dispatchStateUpdate(JSONObject jsonObj) {
        if (AppState.isStateOneOrNine()) return;

        double offsetLng = AppState.useMapOffset ? AppState.mapLng : AppState.lngValue;
        double offsetLat = AppState.useMapOffset ? AppState.mapLat : AppState.latValue;

        if (AppState.loginState == 1 && AppState.babyFlag == 0 && AppState.loginStatus == 0) {
            setBackground(false);
        } else if (AppState.loginState == 1 && AppState.babyFlag == 0 && AppState.networkHelper.getCurrent() != null && AppState.networkHelper.getPoints().size() >= 2) {
            checkArrival(offsetLng, offsetLat);
        } else if (AppState.loginState == 1 && AppState.babyFlag == 0 && AppState.networkHelper.getCurrent() != null && AppState.networkHelper.getPoints().size() < 2) {
            setBackground(false);
        } else if (AppState.loginState == 0 && AppState.babyFlag == 1) {
            reportStandby(false);
        } else if (AppState.loginState == 2) {
            // In login state 2, trip state 5 needs more than one route point to check arrival.
            // Otherwise it falls back to the timeout check, but only after a GPS update.
            if (AppState.babyFlag == 0 && AppState.loginStatus == 1 && AppState.tripState == 5) {
                if (AppState.networkHelper.getCurrent() != null && AppState.networkHelper.getPoints().size() > 1) {
                    checkArrival(offsetLng, offsetLat);
                } else if (AppState.gpsUpdated) {
                    checkTimeout();
                }
            } else if (AppState.babyFlag == 0 && AppState.isStateZeroOrEight()) {
                checkTimeout();
            }
        }
    }

    /**
     * Timers are stopped first so no earlier wait fires during reconnection. With mapState 1,
     * observers see -5 and then -4 before the handshake is sent.
     */
    private void resetLinkWait() {
        this.clearCallbacks();
        AppState.loginStatus = -5;
        AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
        if (AppState.mapState == 1) {
            AppState.loginStatus = -4;
            AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
            // The wait starts before the handshake commands, so a reply cannot arrive before its
            // timeout is armed.
            this.startWaitTimer(20L, "waitBA1CS");
            this.sendCommand("AV/android/123driver/1.10.94/1109410");
            this.sendCommand("ADPID/" + AppState.pageNine + "//" + this.getString(2131886375));
            this.sendCommand("A1CS");
        } else {
            this.startWaitTimer(20L, "waitLink");
        }
        this.sendCommand("STS", "");
    }

    private void checkLink(JSONObject jSONObject) {
        if (AppState.mapState == 1) {
            // At -2 or -5 a bare LINK is sent instead of the full handshake.
            if (AppState.loginStatus != -2 && AppState.loginStatus != -5) {
                this.sendCommand("AV/android/123driver/1.10.94/1109410");
                this.sendCommand("ADPID/" + AppState.pageNine + "//" + this.getString(2131886375));
                this.sendCommand("A1CS");
                this.startWaitTimer(20L, "waitBA1CS");
                this.sendCommand("STS", "");
            } else {
                this.sendCommand(CMD_LINK, "");
            }
        }
    }

    /**
     * Synchronized so concurrent callers do not interleave popup handling. With no popup info,
     * popupState returns to 0 and nothing is shown.
     */
    private synchronized void showPopupState() {
        if (AppState.settingsObject == null) {
            popupState = 0;
            Log.d("POPUP_INFO", "popupState = no push & no popup info");
            return;
        }
        UiListener listener = this.uiListener;
        if (listener != null) {
            listener.clearView();
            // The job handler is reset only when a UI listener exists to show the popup.
            PendingTaskHandler handler = this.jobListener;
            if (handler != null) {
                handler.onReset();
            }
        }
    }

    private void handleMeterState(JSONObject jSONObject) {
        try {
            // A missing "data" or "argStr" throws here, before any state is written, so a
            // malformed message changes nothing and is only logged.
            int n = jSONObject.getJSONObject("data").getInt("argStr");
            // Returns early on a repeated status, so the on-car and off-car steps below run once
            // per real transition.
            if (n == AppState.workStatus) return;
            // bookingStatus keeps the previous work status, so the two flags below compare old
            // against new.
            AppState.bookingStatus = AppState.workStatus;
            AppState.workStatus = n;
            AppState.workStatusData.postValue(AppState.workStatus);
            // listState is 1 when the new status is 0 or 8; rankLevel is 1 when the old one was.
            // For example, 3 to 0 takes the first branch, 0 to 3 the second, and 0 to 8 neither.
            AppState.listState = n == 0 || n == 8 ? 1 : 0;
            AppState.rankLevel = AppState.bookingStatus == 0 || AppState.bookingStatus == 8 ? 1 : 0;
            if (AppState.rankLevel == 0 && AppState.listState == 1) {
                this.postToHandler(SocketMessages.buildMessage("system", "start_record", ""));
                AppState.userInfo = null;
                AppState.getLocalStore().saveHail(this, AppState.getMapLat(), AppState.getMapLng(), System.currentTimeMillis());
                if (AppState.loginStatus == 1) {
                    this.sendCommand("ONCAR", "");
                }
                AppState.gpsTime = System.currentTimeMillis();
                PrefsHelper.putLong(this, PrefsHelper.PREFS_NAME, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
            } else if (AppState.rankLevel == 1 && AppState.listState == 0) {
                this.postToHandler(SocketMessages.buildMessage("system", "stop_record", ""));
                AppState.userInfo = null;
                TripPrefs tripPrefs = AppState.getLocalStore();
                tripPrefs.saveOffCar(this, AppState.getMapLat(), AppState.getMapLng(), System.currentTimeMillis());
                // A payment update is sent only for a trip that has a pay id but no wid. It must
                // run before tripPrefs.clear wipes those fields.
                if (tripPrefs.hasPayId() && !tripPrefs.hasWid()) {
                    (new PaymentUpdateTask(this, tripPrefs, null)).execute();
                }
                tripPrefs.clear(this);
                if (AppState.loginStatus == 1) {
                    this.sendCommand("OFFCAR", "");
                }
                // The pending city message is shown once, then the flag is cleared. The cleared
                // value is written to prefs below.
                if (AppState.cityFlag == 1) {
                    this.showWarningMessage(AppState.accountIdAlt);
                    AppState.cityFlag = 0;
                }
                AppState.gpsTime = 0L;
                AppState.getLocalStore().clear(this);
                PrefsHelper.putLong(this, PrefsHelper.PREFS_NAME, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
                if (!AppState.isLoggedIn()) {
                    this.suggestZones();
                }
            }
            this.broadcastState(AppState.workStatus);
            PrefsWriter.putInt(this.prefs, "sts_meter_state", AppState.workStatus);
            PrefsWriter.putInt(this.prefs, "sts_urgent_msg_offcar", AppState.cityFlag);
            this.sendCommand("STS", "");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void showWorkNotification(JSONObject jSONObject) {
        if (this.handler2 == null) {
            this.handler2 = new Handler(Looper.myLooper());
        }
        if (jSONObject == null) return;
        JSONObject bData = jSONObject.optJSONObject("data");
        if (bData == null) return;
        String addr = bData.optString("addr", "");
        String baby = bData.optString("baby", "");
        String stage = bData.optString("stage");
        // The title depends on "stage": "award" wins, "baby" applies only in state 0 or 8, and
        // anything else gets the default title.
        String strLevel = stage.equals("award") ? "\u734e\u52f5\u55ae"
                : (stage.equals("baby") && AppState.isStateZeroOrEight()) ? "\u80cc\u5a03\u55ae" : "\u6436\u55ae";

        // No notification, sound or timer is set up unless "addr" is present and non-empty.
        if (!bData.has("addr") || addr.isEmpty()) return;

        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("page", "LWID_NOTIFY");
        bundle.putString("param", "{}");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent pintent = PendingIntent.getActivity(
                this, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        notifyWithIntent(strLevel, addr, "getWork", defaultNotifyId, pintent);
        if (stage.equals("award"))
            playSound("beep_3456_160", 1);
        else
            playSound("beep_1234567_1",1);
        // Drops any earlier pending clear, so the dispatch is cleared 15 s after the latest notice
        // rather than the first.
        handler2.removeCallbacksAndMessages(null);
        handler2.postDelayed(() -> {
            clearDispatch();
        }, 15000L);
    }

    private void fetchWithRetry(long tripId, int retryCount) {
        new VoucherQueryTask(this, tripId, new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                applyInfo((VoucherQueryTask.VoucherInfo) result);
            }

            @Override
            public void onFail(String error) {
                // The first call passes 0, so up to three retries follow it: at most four requests
                // in all.
                if (retryCount >= 3) {
                    return;
                }

                fetchWithRetry(tripId, retryCount + 1);
            }

            public void applyInfo(VoucherQueryTask.VoucherInfo info) {
                TripPrefs tripPrefs = AppState.getLocalStore();

                // Without a pay id nothing is stored, even if trip or time data is present. Each
                // later field is stored only when present.
                if (!info.hasPayid()) {
                    return;
                }

                if (info.hasPayid()) {
                    tripPrefs.setPayId(DphTaskManager.this, info.getPayid());
                }

                if (info.hasTrip()) {
                    tripPrefs.setTripType(DphTaskManager.this, info.getTrip());
                }

                if (info.hasBh5()) {
                    tripPrefs.saveBh5(DphTaskManager.this, info.getBh5GpsY(), info.getBh5GpsX(), info.getBh5Time());
                }

                if (info.hasOff()) {
                    tripPrefs.saveOffCar(DphTaskManager.this, info.getOffGpsY(), info.getOffGpsX(), info.getOffTime());
                }
            }
        }).execute();
    }

    private void runWorkTask(JSONObject jSONObject) throws JSONException {
        new WorkTask(this, jSONObject).run();
    }

    private void refreshServiceList(JSONObject jSONObject) {
        (new SvcListTask(this.getBaseContext())).execute(new String[0]);
    }

    private void handleBid(JSONObject jSONObject) {
        try {
            JSONObject bData = jSONObject.getJSONObject("data");
            String strWorkId = bData.getString("bid_workid");
            PrefsWriter.putString(this.prefs, "bid_workid", strWorkId);
            this.sendCommand("AB2/" + strWorkId + "/" + DateFormats.currentTimestamp());
            // A trip is already confirmed, so the bid is refused with "x".
            if (AppState.tripState > 0) {
                this.sendCommand("At/" + strWorkId + "/x/" + DateFormats.currentTimestamp());
                this.showDownMessage("\u5df2\u6709\u78ba\u8a8d\u55ae\uff0c\u4e0d\u6436\u7b54");
                return;
            }
            // In state 0 or 8 the bid is refused with code -6, and duty state is reset.
            if (AppState.isStateZeroOrEight()) {
                this.sendCommand("At/" + strWorkId + "/-6/" + DateFormats.currentTimestamp());
                this.showDownMessage("\u8f09\u5ba2\u4e0d\u63a5\u53d7\u6d3e\u8eca");
                this.resetDutyState();
                return;
            }
            AppState.flagText = strWorkId;
            this.clearCallbacks();
            AppState.tripState = 0;
            AppState.addressA = bData.getString("bid_msg_B2");
            // coordinates arrive as integers scaled by 1e6
            double d = bData.getLong("bid_gpsx") / 1E06;
            // Second coordinate, same scaling: 25033000 becomes 25.033.
            double d2 = bData.getLong("bid_gpsy") / 1E06;
            Log.d(this.tag, d + ", " + d2);
            AppState.latitudeText = String.valueOf(d);
            AppState.longitudeText = String.valueOf(d2);
            // A timeout of 0 means the order is accepted at once with code 1 and no countdown is
            // started.
            if (bData.getInt("timeout") == 0) {
                this.sendCommand("At/" + AppState.flagText + "/1/" + DateFormats.currentTimestamp());
                this.showStarMessageWithBeep(AppState.addressA);
                this.showDownMessage("\u76f4\u63a5\u51fa\u8eca");
                AppState.loginStatus = 1;
                AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
                AppState.tripState = 0;
                AppState.queueIndex = 0;
                this.onDirectDispatch();
                this.sendCommand("STS", "");
            } else {
                String strIgnPushMessage = bData.getString("datetime");
                // "datetime" must have at least 12 characters, split 4/2/2/2/2 into "YYYY/MM/DD
                // HH:mm". A shorter value throws StringIndexOutOfBoundsException, which drops the
                // offer like a malformed message.
                String strTrimmedMsg = strIgnPushMessage.substring(0, 4) + "/" + strIgnPushMessage.substring(4, 6) + "/" + strIgnPushMessage.substring(6, 8) + " " + strIgnPushMessage.substring(8, 10) + ":" + strIgnPushMessage.substring(10, 12);
                this.showStarMessageWithBeep("\u9810\u7d04\u6642\u9593\uff1a" + strTrimmedMsg + "\n" + AppState.addressA);
                int nSecondFromNow = jSONObject.getJSONObject("data").getInt("timeout");
                // Expiry is in epoch seconds, not milliseconds. At now = 1000 s with timeout 30,
                // it is 1030.
                long ldExpirationTime = System.currentTimeMillis() / 1000L + (long) nSecondFromNow;

                JSONObject JSONObj = new JSONObject();
                JSONObj.put("expiration_time", ldExpirationTime);
                JSONObj.put("msg", "\u9810\u7d04\u6642\u9593\uff1a" + strTrimmedMsg + "\n" + AppState.addressA);
                JSONObj.put("key1", bData.getString("key1"));
                JSONObj.put("key2", bData.getString("key2"));
                JSONObj.put("key3", bData.getString("key3"));
                JSONObj.put("key4", bData.getString("key4"));
                JSONObj.put("gpsx", d);
                JSONObj.put("gpsy", d2);
                JSONObj.put("type", "B2");
                JSONObj.put("workid", bData.getString("bid_workid"));
                JSONObj.put("json", jSONObject);
                // The tick interval equals the whole duration, so this works as a one-shot timer
                // and only onFinish matters. Timers are keyed by work id so cancelCountdown can
                // find them.
                this.countdownTimers.put(bData.getString("bid_workid"), new CountDownTimer(1000L * nSecondFromNow, 1000L * nSecondFromNow) {
                    final String timerWorkId = bData.getString("bid_workid");

                    @Override
                    public void onTick(long ldMillisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // The expiry message is sent only if no trip has been confirmed while
                        // waiting.
                        if (AppState.tripState <= 0) {
                            DphTaskManager.this.postToHandler(SocketMessages.dphTypedMessage("PP", "7", "B2"));
                        }
                    }
                });
                ((CountDownTimer) this.countdownTimers.get(bData.getString("bid_workid"))).start();
                this.showDialog(JSONObj);
                Log.d(this.tag, "buz_param " + AppState.counterH + "buz_time " + AppState.counterI);
                // The countdown is enabled when either buzz parameter is 0.
                this.playBeep(AppState.counterH == 0 || AppState.counterI == 0);
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void forwardRecord(String epString, String arg, String type, UpdatePointTask.Callback callback) {
        this.sendRecord(epString, arg, type, callback);
    }

    private void forwardRecordUntracked(String epString, String arg, String type, UpdatePointTask.Callback callback) {
        this.runFixFareTask(epString, arg, type, callback);
    }

    // A bid answered at once (At/<wid>/1) waits for Bc as a popup key does.
    private void onDirectDispatch() {
        startWaitTimer(30L, "waitBc");
    }

    private void enterRestState(JSONObject jSONObject) {
        // -3 is the rest state. The queue position is cleared with it.
        AppState.loginStatus = -3;
        AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
        AppState.queueIndex = 0;
        this.showAlertMessage("\u9032\u5165\u4f11\u606f\u72c0\u614b\uff0c\u4e0d\u53d7\u6d3e\u9063");
        this.sendCommand("STS", "");
        AppState.userActive = true;
    }

    private void playSound2(String fileName, int loopCount) {
        try {
            Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + fileName);
            this.isWaiting = true;
            // Listeners are detached before reset, so callbacks from the previous sound cannot
            // restart it or count toward the new one.
            if (this.alertPlayer2 != null) {
                this.alertPlayer2.setOnCompletionListener(null);
                this.alertPlayer2.setOnPreparedListener(null);
                this.alertPlayer2.reset();
            }
            // play counter shared by the listeners below
            int[] playCount = {0};
            this.alertPlayer2 = MediaPlayer.create(this, uri);
            this.alertPlayer2.setAudioStreamType(3);
            this.alertPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    playCount[0]++;
                    mediaPlayer.start();
                }
            });
            this.alertPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The start in onPrepared counts as the first play. Completion restarts until
                    // loopCount plays are reached, so 1 plays once and 3 plays three times.
                    if (playCount[0] < loopCount) {
                        playCount[0]++;
                        mediaPlayer.start();
                    }
                }
            });
            this.alertPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    String str = "Error: what = " + what + ",\textra = " + extra;
                    Log.e(DphTaskManager.this.tag, str);
                    // Returning true marks the error as handled, so no completion callback follows
                    // it.
                    return true;
                }

            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void startSyncTask(JSONObject jSONObject) throws JSONException {
        // State is synced only when mapState is 1.
        if (AppState.mapState == 1) {
            new StateSyncTask(this, jSONObject);
        }
    }

    private void handleDispatchStart(JSONObject jSONObject) {
        this.clearCallbacks();
        AppState.tripState = 0;
        // retryCount is raised to 1 only from 0. Any higher value is kept.
        if (AppState.retryCount == 0) {
            AppState.retryCount = 1;
        }
        // If any of these "data" fields is missing, loginStatus and the wait are skipped, but the
        // steps after the catch still run.
        try {
            AppState.pageThirteenAlt = jSONObject.getJSONObject("data").getString("var_stop_flag");
            AppState.counterQ = jSONObject.getJSONObject("data").getInt("var_hurry_mode");
            AppState.counterR = jSONObject.getJSONObject("data").getInt("var_hurry_sec");
            AppState.counterO = jSONObject.getJSONObject("data").getInt("var_abort_sec");
            if (AppState.pageThirteenAlt.equals("d")) {
                this.showDownMessage("\u60a8\u5e33\u865f\u6709\u554f\u984c_\u4e0d\u80fd\u6d3e\u9063_\u8acb\u56de\u968a");
            }
            AppState.loginStatus = 0;
            AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
            this.startWaitTimer(1200L, "waitB1");
            this.sendCommand("STS", "");
            this.playBeep();
        } catch (JSONException e) {
            CrashLog.logException(e);
        }

        AppState.mapFlag = false;
        PrefsWriter.putBoolean(this.prefs, "FAST_GPS_ON", AppState.mapFlag);
        this.eventBus.post(new StatusEvent("RESTART_HEARTBEAT", 1));
        AppState.eventFlag = true;
        // The flag is read, acted on once, and cleared below, so the warning appears only on the
        // first queue entry after it was set.
        if (PrefsHelper.getBoolean(this, PrefsHelper.PREFS_NAME, "auto_function_disable", false)) {
            AppState.queueStatus = 0;
            PrefsHelper.putInt(this, PrefsHelper.PREFS_NAME, "auto_answer_bid_on", AppState.queueStatus);
            UiListener listener = this.uiListener;
            if (listener != null) {
                listener.showWarning("\u81ea\u52d5\u6d3e\u95dc\u9589\u63d0\u9192",
                        "\u524d\u6b21\u81ea\u52d5\u6d3e\u592a\u665a\u6309\u524d\u5f80\u8f09\u5ba2\uff0c\u5df2\u7d93\u81ea\u52d5\u6d3e\u95dc\u9589\u3002");
            }
        }
        PrefsHelper.putBoolean(this, PrefsHelper.PREFS_NAME, "auto_function_disable", false);
        BookingListener booking = this.bookingListener;
        if (booking != null) {
            booking.onReset();
            this.bookingListener.onCancel();
        }

        // The bid list is refreshed only while it is on screen.
        if (AppState.isListDphShowing()) {
            this.postToHandler(AppCommands.listBidEvents(false, false).payload);
        }
        (new DispatchMessageTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void dispatchCommand(JSONObject jSONObject) throws JSONException {
        Log.d(this.tag, "sts_dph_state:" + AppState.loginStatus);
        Log.d(this.tag, "sDphProcessDownCmd: " + jSONObject.toString());
        // Acknowledgements with ack "1" and messages whose "data" is not an object are ignored. A
        // missing "info" or "cmd" throws to the caller.
        if (jSONObject.getJSONObject("info").has("ack") && jSONObject.getJSONObject("info").getString("ack").equals("1")) {
        } else if (!(jSONObject.get("data") instanceof JSONObject)) {
        } else {
            String str = jSONObject.getJSONObject("data").getString("cmd");
            if (str.equals("T")) {
                String TFlag = jSONObject.getJSONObject("data").getString("argStr");
                Log.d(this.tag, "TFlag:" + TFlag);
            }
            Log.d(this.tag, "Running: " + str);
            // Commands registered in pendingIds go through the state-based dispatcher, and all
            // others through dispatchCommand2.
            if (this.pendingIds.contains(str)) {
                this.dispatchByState(jSONObject, str);
                Log.d(this.tag, "Proccess finish. sts_dph_state:" + AppState.loginStatus);
            } else {
                this.dispatchCommand2(jSONObject);
            }
        }
    }

    private void handlePopupFlag(JSONObject jSONObject) {
        // Reset before processPopup, so the next queued popup can be shown.
        popupState = 0;
        Log.d("POPUP_INFO", "popupState = no push & PF");
        Log.d("Boolean1_PF", "(" + MainActivity.isActive + "," + !DphPopupActivity.isShowing + "," + popupState + "," + this.pendingList.size() + ")");
        this.logDebug("RECV PF.");
        // Back-dated by 5000 ms, so the list end time counts as already 5 s in the past.
        AppState.setListEndTime(System.currentTimeMillis() - 5000L);
        this.processPopup();
    }

    public void startRecord() {
        if (this.countdownTimer == null) {
            this.countdownTimer = new AudioRecorder(this);
        }
        this.countdownTimer.startRecording();
    }

    private void removePopupsByType(String name) {
        // "Bx2" is the lowest level and removes nothing. "BP" removes queued "Bx" and "Bx2"
        // entries, "Bx" removes "Bx2", and any other name removes nothing but still triggers
        // logDebug.
        if (name.equals("Bx2")) {
        } else {
            // The list is walked backwards so removing the current entry does not shift the ones
            // still to be visited.
            for (int i = this.pendingList.size() - 1; i >= 0; --i) {
                // Guards against the list shrinking during the loop, for example through the calls
                // made while removing.
                if (i >= this.pendingList.size()) return;
                JSONObject JSONObj = (JSONObject) this.pendingList.get(i);
                String strType = JSONObj.optString("type");
                if (name.equals("BP") && (strType.equals("Bx") || strType.equals("Bx2"))) {
                    EventReporter.report(this, JSONObj);
                    // Each removed entry is reported and its countdown cancelled, so no stale
                    // timeout fires for it.
                    this.cancelCountdown(JSONObj.optString("workid"));
                    Log.d("POPUP_INFO", "remove workId:" + JSONObj.optString("workid"));
                    this.pendingList.remove(JSONObj);
                } else if (name.equals("Bx") && strType.equals("Bx2")) {
                    EventReporter.report(this, JSONObj);
                    this.cancelCountdown(JSONObj.optString("workid"));
                    Log.d("POPUP_INFO", "remove workId:" + JSONObj.optString("workid"));
                    this.pendingList.remove(JSONObj);
                }
            }
            this.logDebug("remove low level pop.");
        }
    }

    /**
     * Handles a BA1CS state report. If "data" or "dphState" cannot be parsed, dphState keeps its
     * default of 1, so the message is treated as state 1 with an empty work id and with both pay
     * flags false.
     */
    private void handleBa1csState(JSONObject jSONObject) {
        boolean payButton;
        boolean isPayDone;
        String workId = "";
        int dphState = 1;
        String lat = "";
        String lng = "";
        String precise = "";
        try {
            dphState = jSONObject.getJSONObject("data").getInt("dphState");
            AppState.counterU = jSONObject.getJSONObject("data").getInt("setzone");
            AppState.gpsText2 = jSONObject.getJSONObject("data").getString("zoneid");
            workId = jSONObject.getJSONObject("data").getString("workid");
            String payDoneState = jSONObject.getJSONObject("data").getString("paydone");
            String btnText = jSONObject.getJSONObject("data").getString("paybtn");
            lat = jSONObject.getJSONObject("data").getString("lati");
            lng = jSONObject.getJSONObject("data").getString("long");
            precise = jSONObject.getJSONObject("data").getString("precise");
            payButton = btnText.equals("1");
            // A stored bid work id is cleared from the route store only when it is non-null,
            // non-empty and different from the work id just received.
            if (!(AppState.flagText == null || AppState.flagText.isEmpty() || AppState.flagText.equals(workId))) {
                RouteCleaner cleaner = new RouteCleaner(this);
                cleaner.open();
                cleaner.clearFlag(AppState.flagText, false);
                cleaner.close();
            }
            // A paid bill keeps payButton exactly as parsed from "paybtn" equal to "1". An unpaid
            // bill shows the button for any non-empty "paybtn" unless "paydone" is "BH3".
            // Otherwise both flags are false.
            if (payDoneState.equals("Y")) {
                isPayDone = true;
            } else if (!payDoneState.equals("BH3") && !btnText.equals("")) {
                payButton = true;
                isPayDone = false;
            } else {
                isPayDone = false;
                payButton = false;
            }
        } catch (JSONException e) {
            payButton = false;
            isPayDone = false;
            CrashLog.logException(e);
        }
        Log.d(this.tag, " receive BA1CS state=[" + dphState + "]");
        // States without a case here, such as 4, skip straight to the shared steps after the
        // switch.
        switch (dphState) {
            case -3:
                onHailTimeUpdate(jSONObject);
                // State -3 keeps the rest state only within 60 000 ms (one minute) of the driver
                // choosing rest (restStartTime). After that, it falls back to a full duty reset.
                if (AppState.userActive && System.currentTimeMillis() < AppState.restStartTime + 60000) {
                    AppState.loginStatus = -3;
                    AppState.loginStatusData.postValue(AppState.loginStatus);
                    AppState.queueIndex = 1;
                    AppState.tripState = 1;
                } else {
                    resetDutyState();
                }
                Log.d(this.tag, " receive BA1CS state=-3 for 休息");
                break;
            case -1:
            case 0:
                onHailTimeUpdate(jSONObject);
                // The cancelled-pickup lookup runs only while a bid work id is held. Its callback
                // clears and saves that id only when a UI listener is attached.
                if (!AppState.flagText.isEmpty()) {
                    new LastCancelAddressTask(this, new TaskCallback() {
                        public void showMap(String address) {
                            if (DphTaskManager.this.uiListener != null) {
                                DphTaskManager.this.uiListener.showWarning("乘客取消", "工單上車地: " + address);
                                AppState.flagText = "";
                                PrefsHelper.putString(DphTaskManager.this, PrefsHelper.dphVarsPref, "bid_workid", AppState.flagText);
                            }
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            showMap((String) obj);
                        }

                        @Override
                        public void onFail(String str) {
                        }
                    }).execute();
                }
                resetDutyState();
                // With big data enabled, message 1000 is queued on the timer handler to fire after
                // 10 000 ms (ten seconds).
                if (AppState.isBigDataEnabled()) {
                    Message t5Message = new Message();
                    t5Message.what = 1000;
                    timerHandler.sendMessageDelayed(t5Message, 10000);
                    break;
                }
                break;
            case 1:
                AppState.tripState = 1;
                startDispatch(workId, payButton, isPayDone, lat, lng, precise);
                sendApBillFix(workId);
                if (bookingListener != null) {
                    bookingListener.onReset();
                    bookingListener.onAccepted();
                }
                // The location helper is refreshed only on entering state 1.
                AppState.locationHelper.refresh();
                break;
            case 2:
                AppState.tripState = 2;
                startDispatch(workId, payButton, isPayDone, lat, lng, precise);
                // The hurry countdown and beep start only while dropState is 0.
                if (AppState.dropState == 0) {
                    long nowSec = System.currentTimeMillis() / 1000;
                    // The mode and delay are reloaded from preferences each time, with defaults of
                    // 0 and 120 when nothing is stored.
                    AppState.counterQ = PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "bid_hurry_mode", 0);
                    AppState.counterR = PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "bid_hurry_delay", 120);
                    if (AppState.counterQ == 1) {
                        // In mode 1 the delay is extended only while lastUpdateTime (in seconds)
                        // is still ahead. With the default delay of 120 and lastUpdateTime 30 s
                        // ahead, the result is 150; once it has passed, the result is 120.
                        if (AppState.lastUpdateTime > nowSec) {
                            AppState.counterK = AppState.counterR + ((int) (AppState.lastUpdateTime - nowSec));
                        } else {
                            AppState.counterK = AppState.counterR;
                        }
                    } else if (AppState.counterQ == 2) {
                        if (AppState.lastUpdateTime > nowSec) {
                            AppState.counterK = AppState.counterR;
                        } else {
                            AppState.counterK = AppState.counterR + ((int) (AppState.lastUpdateTime - nowSec));
                        }
                    } else {
                        AppState.counterK = ((int) (AppState.lastUpdateTime - nowSec)) + AppState.counterR;
                    }
                    // The floor keeps the hurry timer at one second or more, even when
                    // lastUpdateTime lies far in the past.
                    if (AppState.counterK < 1) {
                        AppState.counterK = 1;
                    }
                    playBeep();
                    startWaitTimer((long) AppState.counterK, "waitHurry");
                }
                sendApBillFix(workId);
                if (bookingListener != null) {
                    bookingListener.onReset();
                    bookingListener.onAccepted();
                    break;
                }
                break;
            case 3:
                AppState.tripState = 3;
                startDispatch(workId, payButton, isPayDone, lat, lng, precise);
                // The abort timer reuses counterK as it stands, so its length is whatever the last
                // hurry calculation produced.
                if (AppState.pickupState == 0 || AppState.dropState == 1) {
                    startWaitTimer((long) AppState.counterK, "waitAbort");
                }
                sendApBillFix(workId);
                if (bookingListener != null) {
                    bookingListener.onReset();
                    bookingListener.onAccepted();
                    break;
                }
                break;
            case 5:
                AppState.tripState = 5;
                startDispatch(workId, payButton, isPayDone, lat, lng, precise);
                // Entering state 5 asks the handler to start recording.
                postToHandler(SocketMessages.buildMessage("system", "start_record", ""));
                // The off-car flag and its timestamp are set and saved only the first time state 5
                // is seen, until gpsUpdated is cleared.
                if (!AppState.gpsUpdated) {
                    AppState.gpsUpdated = true;
                    AppState.gpsTime = System.currentTimeMillis();
                    PrefsHelper.putBoolean(this, PrefsHelper.dphVarsPref, "ignoreOffCarAddress", AppState.gpsUpdated);
                    PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
                }
                sendApBillFix(workId);
                if (bookingListener != null) {
                    bookingListener.onReset();
                    bookingListener.onAccepted();
                    break;
                }
                break;
        }
        // Auto answer is switched off when nothing was received for two hours
        long lastTime = PrefsHelper.getLong2(this, PrefsHelper.dphVarsPref, "bc_recv_timestamps", System.currentTimeMillis());
        // A missing timestamp defaults to now, so a fresh install never trips the two-hour limit
        // (7 200 000 ms). It acts only when auto answer is on (queueStatus 1).
        if (lastTime + 7200000 < System.currentTimeMillis()) {
            if (AppState.queueStatus == 1) {
                AppState.queueStatus = 0;
                PrefsHelper.putInt(this, PrefsHelper.dphVarsPref, "auto_answer_bid_on", 0);
                if (uiListener != null) {
                    uiListener.showConfirm("自動派提醒", "太久沒接派，已關閉自動派，如需打開自動派，請到即時派頁面設定。", "知道了");
                }
            }
        }
        // These steps run after every BA1CS message, whatever the state.
        ChatManager.getInstance().checkChatIconState();
        sendCommand("STS", "");
        postToHandler(SocketMessages.buildMessage("system", "POST_A1CS", ""));
        new SiteLookupTask(this, new TaskCallback() {
            public void showMap(Void voidR) {
                if (DphTaskManager.this.uiListener != null) {
                    DphTaskManager.this.uiListener.showFragmentManager(new MapFragment());
                }
            }

            @Override
            public void onSuccess(Object obj) {
                showMap((Void) obj);
            }

            @Override
            public void onFail(String str) {
            }
        }).execute();
    }

    /**
     * Routes a server command by its "cmd" field. A missing "data" or "cmd" throws to the caller,
     * and an unknown cmd is ignored. The break and return exits behave the same, since nothing
     * follows the switch.
     */
    private void dispatchCommand2(JSONObject jSONObject) throws JSONException {
        String cmdDph = jSONObject.getJSONObject("data").getString("cmd");
        switch (cmdDph) {
            case "Bwid_user_gps":
                onGuestLocationUpdate(jSONObject);
                return;
            case "TOSITE":
                handleAtSiteData(jSONObject);
                return;
            case "UPDATE":
                onUpdateMessage(jSONObject);
                return;
            case "BPAYBILLFIX":
                saveFixRoute(jSONObject);
                break;
            case "STOP_POPUP_VOICE":
                handleRefresh(jSONObject);
                return;
            case "eta_dur":
                new EtaDurationTask(this, jSONObject).execute();
                return;
            case "widSumMsg":
                showMessage(jSONObject);
                break;
            case "Bbtnkill":
                handleFinishResult(jSONObject);
                return;
            // All four zone commands go to the same handler.
            case "gZoneStop":
            case "gZoneStart":
            case "gZoneEnd":
            case "gZoneStatus":
                handleMdtMessage(jSONObject);
                return;
            case "LWID_WAKE":
                handleAwake(jSONObject);
                return;
            case "CHECK_BABY":
                dispatchStateUpdate(jSONObject);
                return;
            case "Z":
                handleDphCommand(jSONObject);
                return;
            case "Bd":
                new BdCommandTask(this, jSONObject).execute();
                return;
            case "Bh":
                handleStatusMessage(jSONObject);
                return;
            case "Br":
                handleStatusMessage(jSONObject);
                return;
            case "MJ":
                startSyncTask(jSONObject);
                return;
            case "PF":
                handlePopupFlag(jSONObject);
                return;
            case "PP":
                dispatchDataType(jSONObject);
                return;
            case "BA0":
                enterRestState(jSONObject);
                return;
            case "BAl":
                handleBalCommand(jSONObject);
                return;
            case "BAy":
                handleStsCommand(jSONObject);
                return;
            case "BH0":
                handleStateResult(jSONObject);
                return;
            case "BH1":
                handleBh1Command(jSONObject);
                return;
            case "BH3":
                handlePayment(jSONObject);
                return;
            case "BH4":
                handleNotify(jSONObject);
                return;
            case "BH5":
                handlePaymentResult(jSONObject);
                return;
            case "Bd2":
                new Bd2CommandTask(this, jSONObject).execute();
                return;
            // Both bid commands share one handler, which receives the command name to tell them
            // apart.
            case "Bcx":
            case "Bcy":
                handleBidAccepted(jSONObject, cmdDph);
                return;
            case "Bdy":
                new BdyCommandTask(this, jSONObject).execute();
                return;
            case "POP":
                handlePopup(jSONObject);
                return;
            case "STS":
                notifyDispatchReset();
                return;
            case "BAbr":
                onStateChanged(jSONObject);
                return;
            case "BREF":
                postPageEvent(jSONObject);
                return;
            case "CONN":
                checkLink(jSONObject);
                return;
            case "URGE":
                ignoreCommand(jSONObject);
                return;
            case "Zurl":
                handlePageRequest(jSONObject);
                break;
            case "ring":
                handleAnswerRequest(jSONObject);
                break;
            case "BA1CS":
                handleBa1csState(jSONObject);
                break;
            case "BG_PF":
                resetPopupState(jSONObject);
                return;
            case "METER":
                handleMeterState(jSONObject);
                break;
            case "TBSET":
                updateBadgeCount(jSONObject);
                return;
            case "upRecAud":
                handleOrderRequest(jSONObject);
                return;
            case "PLAY_POPUP_VOICE":
                handleArgStr(jSONObject);
                return;
            case "payOffsetUpd":
                handleOffsetUpdate(jSONObject);
                break;
            case "Bbtnpop":
                showPaymentPopup(jSONObject);
                return;
            case "LWID_END":
                new LwidEndTask(this, jSONObject).execute();
                return;
            case "main_marquee":
                new AreaMessageTask(this, jSONObject, dispatchListener2).execute();
                return;
            case "REMOVE_ZONE":
                onGpsSourceError(jSONObject);
                return;
            case "user_color":
                sendGoChatMessage(jSONObject);
                return;
            case "req_trip_route":
                loadZoneLists(jSONObject);
                return;
            case "BULTIN":
                markBulletinFlash(jSONObject);
                return;
            case "BVoice":
                speakTts(jSONObject);
                return;
            case "METER_TRIGGER":
                handleMeterTrigger(jSONObject);
                return;
            case "upd_points":
                handleRelocate(jSONObject);
                break;
            default:
                break;
        }
    }

    private void handlePopup(JSONObject jSONObject) {
        processPopup();
    }

    /**
     * Marks the driver as arrived: the trip moves to state 2, the queue index goes back to 0, and
     * earlier wait timers are cleared before the hurry countdown starts.
     */
    private void onArrivedState(JSONObject jSONObject) {
        AppState.tripState = 2;
        AppState.queueIndex = 0;
        clearCallbacks();
        long nowSec = System.currentTimeMillis() / 1000;
        // This is the same hurry-delay rule as state 2 of BA1CS, but it uses the counterQ and
        // counterR already in memory instead of reloading them. With counterR 120 and
        // lastUpdateTime 30 s ahead, mode 1 gives 150.
        if (AppState.counterQ == 1) {
            if (AppState.lastUpdateTime > nowSec) {
                AppState.counterK = AppState.counterR + ((int) (AppState.lastUpdateTime - nowSec));
            } else {
                AppState.counterK = AppState.counterR;
            }
        } else if (AppState.counterQ == 2) {
            if (AppState.lastUpdateTime > nowSec) {
                AppState.counterK = AppState.counterR;
            } else {
                AppState.counterK = AppState.counterR + ((int) (AppState.lastUpdateTime - nowSec));
            }
        } else {
            AppState.counterK = ((int) (AppState.lastUpdateTime - nowSec)) + AppState.counterR;
        }
        if (AppState.counterK < 1) {
            AppState.counterK = 1;
        }
        playBeep();
        startWaitTimer((long) AppState.counterK, "waitHurry");
        // The computed delay is stored as "hurry_delay" after the timer starts.
        PrefsWriter.putInt(prefs, "hurry_delay", AppState.counterK);
        sendCommand("STS", "");
        if (dispatchListener2 != null) {
            dispatchListener2.onArrived();
        }
        // The arrival notice goes to the chat for the current bid work id.
        ChatManager.getInstance().publishTextMsg(AppState.flagText, false, "系統: 司機已到上車點，請速上車");
    }

    public void dispatchByState(JSONObject jSONObject, String str) throws JSONException {
        // After a power cut, loginStatus is -6. The switch below has no case for it, so the same
        // command is not routed any further.
        if (str.equals("PWRCUT")) {
            CrashLog.logMessage("RECV PWRCUT");
            AppState.alarmEnabled = false;
            AppState.gpsFlag = true;
            AppState.loginStatus = -6;
            AppState.loginStatusData.postValue(AppState.loginStatus);
            eventBus.post(new StatusEvent("TOGGLE_SOCKET", 0));
            try {
                // If "msg" is missing, gpsMessage keeps its earlier value, and that value is what
                // the UI listener shows below.
                AppState.gpsMessage = jSONObject.getJSONObject("data").getString("msg");
                showWarningMessage(AppState.gpsMessage);
            } catch (JSONException e) {
                CrashLog.logException(e);
            }
            showDownMessage("車機已關機，請於設定畫面重新開機");
            sendCommand("STS", "");
            if (powerCutListener != null) {
                powerCutListener.onPowerCut();
            }
            if (uiListener != null) {
                uiListener.showMessage(AppState.gpsMessage);
            }
        }
        // Login status 1 is routed by trip state. Any other status or trip state not listed is
        // dropped silently.
        switch (AppState.loginStatus) {
            case -5:
                handleLinkCommand(jSONObject, str);
                return;
            case -4:
                handleBa1csCommand(jSONObject, str);
                return;
            case -3:
                handleBillCommand(jSONObject, str);
                return;
            case -2:
                dispatchLinkWait(jSONObject, str);
                return;
            case -1:
                handleBaCommand(jSONObject, str);
                return;
            case 0:
                dispatchBCommand(jSONObject, str);
                return;
            case 1:
                switch (AppState.tripState) {
                    case 0:
                        dispatchBcCommand(jSONObject, str);
                        return;
                    case 1:
                        handleArriveCommand(jSONObject, str);
                        return;
                    case 2:
                        handleWaitCommand(jSONObject, str);
                        return;
                    case 3:
                        handleAbortCommand(jSONObject, str);
                        return;
                    case 5:
                        handleOffCarCommand(jSONObject, str);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Maps a popup type to its handler. The foreground notification starts before any parsing, so
     * even a malformed message brings the service to the foreground.
     */
    private void dispatchDataType(JSONObject jSONObject) {
        int dataType;
        try {
            startForeground(NOTIFICATION_ID);
            String str = jSONObject.getJSONObject("data").getString("type");
            // A missing or non-integer "argStr" throws here, so no handler runs for that message.
            int pp = jSONObject.getJSONObject("data").getInt("argStr");
            // map the popup type to the index of its handler
            dataType = -1;
            // Each case value is the String.hashCode of the literal checked inside it: for "B1",
            // 66 * 31 + 49 = 2095. The equals check guards against other strings with the same
            // hash.
            switch (str.hashCode()) {
                case 2095:
                    if (str.equals("B1")) {
                        dataType = 0;
                        break;
                    }
                    break;
                case 2096:
                    if (str.equals("B2")) {
                        dataType = 1;
                        break;
                    }
                    break;
                case 2126:
                    if (str.equals("BP")) {
                        dataType = 11;
                        break;
                    }
                    break;
                case 2166:
                    if (str.equals("Bx")) {
                        dataType = 12;
                        break;
                    }
                    break;
                case 2436:
                    if (str.equals("M1")) {
                        dataType = 7;
                        break;
                    }
                    break;
                case 2437:
                    if (str.equals("M2")) {
                        dataType = 8;
                        break;
                    }
                    break;
                case 2507:
                    if (str.equals("Mx")) {
                        dataType = 3;
                        break;
                    }
                    break;
                case 2529:
                    if (str.equals("P1")) {
                        dataType = 5;
                        break;
                    }
                    break;
                case 2600:
                    if (str.equals("Px")) {
                        dataType = 6;
                        break;
                    }
                    break;
                case 67196:
                    if (str.equals("Bx2")) {
                        dataType = 13;
                        break;
                    }
                    break;
                case 77820:
                    if (str.equals("Mxg")) {
                        dataType = 4;
                        break;
                    }
                    break;
                case 81:
                    if (str.equals("Q")) {
                        dataType = 9;
                        break;
                    }
                    break;
                case 90:
                    if (str.equals("Z")) {
                        dataType = 2;
                        break;
                    }
                    break;
                case -1506401482:
                    if (str.equals("BOOK_Z_1")) {
                        dataType = 10;
                        break;
                    }
                    break;
            }
            // An unknown type stays at -1 and matches no case. Only B1 passes the whole "data"
            // object, and it resets the popup first. P1/Px and Mx/Mxg share handlers.
            switch (dataType) {
                case 0:
                    stopAlertPlayer();
                    AutoPopupHandler.handleAutoPopup(this, jSONObject.getJSONObject("data"));
                    return;
                case 2:
                    PopupCountHandler.handle(this, pp);
                    return;
                case 9:
                    PopupAmountHandler.handle(this, pp);
                    return;
                case 5:
                case 6:
                    PopupFlagHandler.handle(this, pp);
                    return;
                case 1:
                    PopupPressHandler.handlePopupPress(this, pp);
                    break;
                case 3:
                case 4:
                    SpecialPopupHandler.handle(this, jSONObject, pp);
                    break;

                case 8:
                    PopupCodeHandler.handle(this, pp);
                    break;

                case 7:
                    PopupTimeHandler.handle(this, pp);
                    break;

                case 11:
                    OneBidPopupHandler.handleOneBidPopup(this, pp, jSONObject);
                    break;
                case 12:
                    SubCarPopupHandler.handleSubCarPopup(this, pp, jSONObject);
                    break;
                case 13:
                    BxPopupHandler.handleBxPopup(this, pp, jSONObject);
                    break;

                case 10:
                    PopupReportHandler.handleDefault(this, pp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        clearCallbacks();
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
            sendCommand("AB0X");
        } else if (command.equals("BS")) {
            sendCommand("ABS");
        } else if (command.equals("B1")) {
            runWorkTask(dphMessage);
        } else if (command.equals("B2")) {
            handleBid(dphMessage);
        } else if (command.equals("MKST")) {
            handleMkstCommand(dphMessage);
        }
    }

    private void onGpsSourceError(JSONObject dphMessage) {
        sendCommand("Ap//");
        AppState.queueIndex = 1;
        // The wait timer is started before the duty message is shown and STS is sent.
        startWaitTimer(20, "waitBAp");
        showDutyMessage("GPS\u8cc7\u6599\u4f86\u6e90\u6709\u554f\u984c\uff0c\u81ea\u52d5\u9664\u73ed");
        sendCommand("STS", "");
    }

    public void stopRecord() {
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
        clearCallbacks();
        sendCommand("METER", "8");
        // The acknowledgement is sent only when onlineState is 1.
        if (AppState.onlineState == 1) {
            sendCommand("Ay//");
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
            sendCommand("AB0X");
        } else if (command.equals("BS")) {
            sendCommand("ABS");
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
            this.stateListener.onSound();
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
        clearCallbacks();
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
            sendCommand("AB0X");
        } else if (command.equals("BS")) {
            sendCommand("ABS");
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
                    refreshState();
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
            completeTrip();
        } else if (command.equals("Bd2")) {
            handleTripEnd(dphMessage);
        } else if (!command.equals("支付命令")) {
            if (command.equals("B0")) {
                sendCommand("AB0X");
            } else if (command.equals("BS")) {
                sendCommand("ABS");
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
        sendDphBase("ggs", false, "APAYWidIsAFix/" + AppState.flagText);
    }

    private void handleBalCommand(JSONObject dphMessage) {
        try {
            // All three fields are required. Any one missing skips the persisting and the STS
            // below.
            String subCmd = dphMessage.getJSONObject("data").getString("sub_cmd");
            String flagComm = dphMessage.getJSONObject("data").getString("flash_comm_mode");
            String flagGps = dphMessage.getJSONObject("data").getString("flash_gps_mode");
            // Other sub_cmd values still persist the current urgent state and send STS.
            if (subCmd.equals("9")) {
                sendCommand("Al/9");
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
            sendCommand("AB0X");
            sendCommand("A0");
        } else if (command.equals("BS")) {
            sendCommand("ABS");
            sendCommand("A0");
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
                                new AppNotInCarTask(this, new TaskCallback<Void>() {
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
        AppState.networkHelper.setWorkId(AppState.flagText);
        openChatRoom(AppState.flagText, AppState.addressA, "Dispatch");
        runAsyncTask(AppState.flagText, this.currentOrder);
        // The commit flushes all preference writes queued above in one go.
        PrefsWriter.commit(this.prefs);
    }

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
                PrefsWriter.putInt(prefs, "sts_baby_on", AppState.babyFlag);
            } else if (sub_cmd.equals("2")) {
                AppState.silverFlag = json.getJSONObject("data").getInt("flag");
                PrefsWriter.putInt(prefs, "sts_silver_on", AppState.silverFlag);
            }
            // msg is required for every sub_cmd. If it is missing, the JSONException skips both
            // the warning and the STS report.
            String msg = json.getJSONObject("data").getString("msg");
            if (!msg.equals("")) {
                showWarningMessage(msg);
            }
            sendCommand("STS", "");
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
        ListType listState = AppState.getListState();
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
        int yy1 = (int) Math.abs(adjustLat);
        double yy2 = (Math.abs(adjustLat) - yy1) * 60.0;
        int xx1 = (int) Math.abs(adjustLng);
        double xx2 = (Math.abs(adjustLng) - xx1) * 60.0;
        String yyStr = "";
        String xxStr = "";
        if (yy2 < 10.0) {
            yyStr = "0" + String.format(Locale.US, "%.6f", yy2);
        } else {
            yyStr = String.format(Locale.US, "%.6f", yy2);
        }
        if (xx2 < 10.0) {
            xxStr = "0" + String.format(Locale.US, "%.6f", xx2);
        } else {
            xxStr = String.format(Locale.US, "%.6f", xx2);
        }
        String yyPart = yy1 + yyStr;
        String xxPart = xx1 + xxStr;
        return "/" + directionYy + "/" + yyPart + "/" + directionXx + "/" + xxPart + "/" + new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date()) + "/" + new SimpleDateFormat("ddMMyy", Locale.getDefault()).format(new Date());
    }

    private void handleFetchedOrder(DispatchMessage dm, boolean canAutoBid) {
        float cityMaxDist = PrefsHelper.getFloat2(this, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
        float suburbMaxDist = PrefsHelper.getFloat2(this, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
        float minDist = PrefsHelper.getFloat2(this, PrefsHelper.dphVarsPref, "autoMaxDistance", DistanceDefaults.autoMaxDistance);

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
                    boolean checkTime = AppState.canPopup(System.currentTimeMillis());
                    if (checkTime) {
                        AppState.setPopupTime(System.currentTimeMillis());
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
                sendCommand("AB0");
                resetDutyState();
            } else if (command.equals("BS")) {
                sendCommand("ABS");
                resetDutyState();
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    // ONCAR while vacant: carrying a passenger leaves the queue.
    private void resetCarryStatus() {
        AppState.queueState = 0;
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
                sendCommand("STS", "");
            }
        } else if (command.equals("B0")) {
            sendCommand("AB0");
            resetDutyState();
        } else if (command.equals("BS")) {
            sendCommand("ABS");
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
                sendCommand("AB0X");
            } else if (command.equals("BS")) {
                sendCommand("ABS");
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
                sendCommand("AB0");
                resetDutyState();
            } else if (command.equals("BS")) {
                sendCommand("ABS");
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
            sendBookBaseUp("ggs", false, json2.toString());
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
            showDialog(json6);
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
        PrefsWriter.putBoolean(prefs, "dph_home_bulletin_icon_flash", true);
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
            String fetchData = LocalStore.getInstance(this).getPostJson();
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
            sendBookBaseUp("ggs", false, json2.toString());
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
            showDialog(json6);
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
        showStarMessageWithBeep(data.getString("msg"));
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

        showDialog(bookData);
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
            removeOrderById(jsonObject.getJSONObject("data").getString("workid"));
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
        manager.suggestZones();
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
                    suggestZones();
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
            sendBookBaseUp("ggs", false, ack.toString());
            JSONObject jdata = jsonObject.getJSONObject("data");
            showDownMessage("[" + jdata.getString("svcName") + "]"
                    + jdata.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDefaultStatus() {
        if (uiListener != null) {
            uiListener.onMainToggle(false, "");
        }
    }

    private void handleBidConfirmed(JSONObject jsonObject) {
        try {
            clearCallbacks();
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

            PrefsWriter.putString(prefs, "bid_workid", AppState.flagText);

            AppState.onlineState = data.optInt("bid_show_pay", 0);
            AppState.shiftState = 1;
            // This log line runs before tripState is set to 1, so it records the state the driver
            // came from.
            sendCommand("ABc/" + AppState.flagText + "/" + getStateName(AppState.tripState));

            reportStandby(false);

            AppState.loginStatus = 1;
            AppState.loginStatusData.postValue(AppState.loginStatus);
            // loginStatus is published before tripState changes, and the wait timer below starts
            // only after both are set.
            AppState.tripState = 1;
            AppState.queueIndex = 0;

            startWaitTimer(AppState.counterF, "waitA2");

            sendCommand("STS", "");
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
            PrefsWriter.commit(prefs);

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
            PrefsWriter.putBoolean(prefs, "FAST_GPS_ON", AppState.mapFlag);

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

    // Timer expiries come back as commands on the service's own queue.
    static void relayToMain(DphTaskManager manager, JSONObject object) {
        manager.postToHandler(object);
    }

    static void forwardRequest(DphTaskManager manager, String workId, FixFareTask.Callback callback) {
        manager.runAsyncTask(workId, callback);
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
            sendCommand("A" + tag + "/" + AppState.flagText + "/" + getStateName(AppState.tripState));
            return;
        }

        // A new award is taken only when loginStatus is -3 or 0 and isStateZeroOrEight() is false.
        // Otherwise it is logged as a reject and nothing changes.
        if ((AppState.loginStatus != -3 && AppState.loginStatus != 0) || AppState.isStateZeroOrEight()) {
            sendCommand("A" + tag + "Reject/" + workId + "/" + AppState.flagText);
            return;
        }

        clearCallbacks();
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
        PrefsWriter.putBoolean(prefs, "FAST_GPS_ON", AppState.mapFlag);

        PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_timestamp", System.currentTimeMillis());
        PrefsHelper.putLong(this, PrefsHelper.dphVarsPref, "bc_recv_timestamps", System.currentTimeMillis());
        eventBus.post(new StatusEvent("RESTART_HEARTBEAT", 1));
        if (lockMsg.length() != 0) {
            clearAutoAnswerState(lockMsg);
        }

        long current = System.currentTimeMillis() / 1000;
        AppState.lastUpdateTime = AppState.counterF + current;

        String mstate = getStateName(AppState.tripState);
        sendCommand("A" + tag + "/" + AppState.flagText + "/" + mstate);

        reportStandby(false);

        AppState.locationHelper.clear();
        AppState.locationHelper.start();
        AppState.loginStatus = 1;
        AppState.loginStatusData.postValue(AppState.loginStatus);
        AppState.tripState = 1;
        AppState.queueIndex = 0;
        startWaitTimer(AppState.counterF, "waitA2");
        sendCommand("STS", "");
        showStarMessageWithBeep(AppState.addressA);
        showWarningMessage("搶答成功，請載客");
        showWarningMessage(AppState.dispatchKey);

        PrefsWriter.commit(prefs);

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

        sendCommand("STS", "");
    }

    static void forwardFetchWithRetry(DphTaskManager manager, long workId, int listIndex) {
        manager.fetchWithRetry(workId, listIndex);
    }

    private void handleCustomerCancel(JSONObject jsonObject) throws JSONException {

        // The trip state is captured before it is forced to 0, so the popup reset below tests the
        // state the trip was in when the cancel arrived.
        int exState = AppState.tripState;

        String workId = jsonObject.getJSONObject("data").getString("workid");
        sendCommand("ABd/" + workId + "/");
        sendCommand("DBG/curWid/" + AppState.flagText);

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
            resetPopupState(jsonObject);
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

        removeOrderById(workId);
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
    public void showWakePopup(JSONObject jsonObject, DispatchMessage dispatchMessage) {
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
        removeOrderById(AppState.extraInfo);
        // The empty fields between the double slashes are kept as positions in the path. The
        // result looks like H1/178pay/pkg/ts//status//extra/loc/fare/tabid.
        String rest = "H1/178pay/" + pkg + "/" + DateFormats.currentTimestamp() + "//" + AppState.workStatus
                + "//" + AppState.extraInfo + "/";
        String path = rest + buildLocationPath() + "/" + fare + "/" + tabid;
        sendDphBase("ggs", false, path);
    }

    public void playBeep() {
        playSound("beep_5_20", 1);
    }

    public void startWaitTimer(long delaySeconds, String event) {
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
    public void completeTrip() {
        clearCallbacks();
        sendCommand("A6/" + AppState.flagText + "/" + DateFormats.currentTimestamp());
        sendCommand("METER", "9");
        String addressB = "";
        showWarningMessage("感謝乘客搭乘");

        AppState.networkHelper.reset();

        // The last route point's name decides whether that point is used, but its address is what
        // gets stored. Otherwise addressA is used, and when both are unavailable addressB stays "".
        if ((AppState.pushHelper != null) && (!AppState.pushHelper.points.isEmpty()) && (!((RoutePoint) AppState.pushHelper.points.get(AppState.pushHelper.points.size() - 1)).name.isEmpty())) {
            addressB = ((RoutePoint) AppState.pushHelper.points.get(AppState.pushHelper.points.size() - 1)).getAddress();
        } else if (!(AppState.addressA == null || AppState.addressA.isEmpty())) {
            addressB = AppState.addressA;
        }

        if (bookingListener != null && AppState.isStateZeroOrEight()) {
            bookingListener.hideRoute();
        }

        if (dispatchListener2 != null) {
            dispatchListener2.onMessage(AppState.flagText, addressB);
        }


        // The work id and address are kept in preferences under "rateWorkid" and "rateInfo".
        // commit() writes synchronously before the chat cleanup and reset that follow.
        SharedPreferences.Editor editor = prefs.edit();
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
        // as in showDialog.
        playSound2(isFirst ? "beep_1234567_2" : "beep_1234567_1", AppState.paymentType != 1 ? AppState.dispatchMode : 1);
    }

    public void clearCallbacks() {
        // This drops every pending runnable and message on `handler`, including all wait events
        // from startWaitTimer, not just the latest one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A payload that has a "dialog" key is only stored in pendingObject. It skips type dispatch
     * and the notification, but processPopup() still runs at the end in both branches.
     */
    public void showDialog(JSONObject data) {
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
                        logDebug("try put BP. (" + data.optString("workid") + ")");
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
                    logDebug("try put Bx. (" + data.optString("workid") + ")");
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
                                AppState.showDphList();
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

                    logDebug("try put Mx. (" + data.optString("workid") + ")");
                    break;

                case "Bx2":
                    title = getResources().getString(2131886113);
                    message = data.optString("msg");

                    // Bx2 does not check connectivity. It is handled by the popup handler first;
                    // if there is no detailListener it is queued; otherwise it is reported and
                    // removed by workid without being queued.
                    if (AppState.isPopupShowing() && (jobListener) != null && jobListener.canHandle(handledType)) {
                        EventReporter.reportOrderWith(this, data, "q", true, false, "");
                        AppState.showDphList();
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
                        AppState.showDphList();
                    }

                    logDebug("try put Bx2. (" + data.optString("workid") + ")");
                    break;

                case "Mxg":
                    title = getResources().getString(2131886113);
                    message = data.optString("onCarMsg");

                    // Mxg follows Bx2's order of checks, but reports through reportOrderOrigin and
                    // reads its notice from "mdtMsg".
                    if (AppState.isPopupShowing() && (jobListener) != null && jobListener.canHandle(handledType)) {
                        EventReporter.reportOrderWith(this, data, "q", true, false, "");
                        AppState.showDphList();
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
                        AppState.showDphList();
                    }

                    logDebug("try put Mxg. (" + data.optString("workid") + ")");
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
        processPopup();
    }

    public void sendUnconditionalLeave() {
        clearCallbacks();
        // Path layout is A8/flagText/timestamp, then the location path, then the reason code. A81
        // here and A82 in sendNotLoaded are the only difference between the two commands.
        sendCommand("A8/" + AppState.flagText + "/" + DateFormats.currentTimestamp() + buildLocationPath() + "/A81");
        showDutyMessage("按『無條件離開』");

        // If the reply has not arrived within 20 s, the "waitBA8" event is forwarded as a "T"
        // command.
        startWaitTimer(20, "waitBA8");
        sendCommand("STS", "");
    }

    public void playBcVoice() {
        playVoice("cmd_bc_voice");
    }

    public void sendNotLoaded() {
        clearCallbacks();
        sendCommand("A8/" + AppState.flagText + "/" + DateFormats.currentTimestamp() + buildLocationPath() + "/A82");
        showDutyMessage("按『確認沒載到』");

        startWaitTimer(20, "waitBA8");

        sendCommand("STS", "");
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
        sendCommand("APAY/" + (AppState.flagText != null ? AppState.flagText : "") + "/" + (flag ? "Y" : "N"));
    }

    public void playOffcarVoice() {
        playVoice("offcar_voice");
    }

    public void setPopupListener(PopupListener listener) {
        dispatchListener2 = listener;
    }

    public void sendBankCardQuery() {
        // The empty fields keep the slash-separated positions, so loginStatus and workStatus land
        // in the fourth and fifth slots.
        sendCommand("Ai2///" + AppState.loginStatus + "/" + AppState.workStatus);
        showDutyMessage("按『查銀牌』");
        sendCommand("STS", "");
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
        sendCommand("Ai/14//" + AppState.loginStatus + "/" + AppState.workStatus);
        showDutyMessage("按『問電話』");
        sendCommand("STS", "");
    }

    public void playAlarmBeep(boolean flag) {
        playSound(flag ? "beep_1234567_1" : "beep_5671_160", AppState.paymentType != 1 ? AppState.dispatchMode : 1);
    }

    public void notifyPopupReady() {
        if (dispatchListener2 != null) {
            dispatchListener2.onPopupReady();
        }
    }

    public void sendOffDutyKey() {
        sendCommand("Ap//");

        // queueIndex is reset to 1 before the 20 s wait for the reply to "Ap" is scheduled.
        AppState.queueIndex = 1;
        startWaitTimer(20, "waitBAp");

        showDutyMessage("按『消班鍵』");
        sendCommand("STS", "");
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
        PrefsWriter.putInt(prefs, "bid_show_pay", AppState.onlineState);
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
                    sendCommand("Ar//");
                    // Same sequence as sendOffDutyKey: reset queueIndex, then wait up to 20 s for
                    // the reply to "Ar".
                    AppState.queueIndex = 1;
                    startWaitTimer(20, "waitBAr");

                    showDutyMessage("按『排班鍵』");
                    sendCommand("STS", "");

                } else {
                    if (uiListener != null) {
                        uiListener.showWarning("提示", AppState.firstRunText);
                    }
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
        PrefsWriter.putInt(prefs, "bid_paid_state", AppState.shiftState);
    }

    public void confirmPayment() {
        sendPayResult(true);
    }

    public void setEventListener(DispatchListener2 listener) {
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
        sendCommand("STS", "");
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public void cacheAdVideos(JSONObject json) throws JSONException {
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
        sendCommand("STS", "");
    }

    public void setBidListener(OfferListener listener) {
        bidListener = listener;
    }

    public void sendNoCardSelected() {
        sendCommand("Ay/2/0/");
        showMaleNotice("按『不用牌』");
        sendCommand("STS", "");
    }

    public void removeAndRememberDispatchId(String dispatchId) {
        // The id is removed first and then remembered in AppState.removedDispatchIds.
        removeDispatchId(dispatchId);
        AppState.removedDispatchIds.add(dispatchId);
    }

    public void sendCardSelected() {
        sendCommand("Ay/2/1/");
        showMaleNotice("按『要用牌』");
        sendCommand("STS", "");
    }

    // SettingsFragment is told when the car unit reports a power cut (PWRCUT).
    public void setRideListener(PowerCutListener listener) {
        powerCutListener = listener;
    }

    public void setUiListener(UiListener listener) {
        uiListener = listener;
    }

    public void logDebug(String message) {
        logDebugMarked(message, 2);
    }

    public void sendCashCollection(String str, int flag, int tripAmount) {
        // Extra info is sent before the cash request.
        removeOrderById(AppState.extraInfo);
        // The path ends with "//" and the location path is appended after it.
        String str3 = "H2/cash/" + str + "/" + DateFormats.currentTimestamp() + "/" + AppState.flagText + "/" + tripAmount + "/" + flag + "//";
        sendDphBase("ggs", false, str3 + buildLocationPath());
    }

    public void setModeListener(ModeListener listener) {
        argListener = listener;
    }

    // Fetches the route to the dispatch, then auto-accepts it, rejects it as too far,
    // notifies the driver or shows it in the UI.
    public void autoAccept(JSONObject json, DispatchMessage msg) {
        logDebug("執行ETA...");
        BaseTask routeTask = BaseTask.create(this, new com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback() {
            public void onResult(RouteResult result) {
                float cityMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
                float suburbMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
                float autoMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.dphVarsPref, "autoMaxDistance", DistanceDefaults.autoMaxDistance);
                msg.bindTask(result);
                // Auto-accept is checked before the distance rejections, so an auto-accepted
                // dispatch is judged only against autoMax and the auto distance factor. It is
                // reported with answer "1" and nothing else runs.
                if (AppState.getQueueStatus() == 1 && AppState.isAutoAcceptOn() && AppState.canAutoAccept() && !msg.hasShortText()
                        && DispatchHelper.isDiscountEligible(DphTaskManager.this, msg.getDflag2())
                        && DispatchHelper.isWithinLimit(result.getDistance(), autoMax, msg.getJamFactor())) {
                    msg.setAnswer("1");
                    msg.setAutoBid(true);
                    EventReporter.report(DphTaskManager.this, msg);
                    return;
                }
                // Area codes below 40 are checked against cityMaxDistance, and 40 and above
                // against suburbMaxDistance. A dispatch is rejected as too far only when json is
                // non-null. With null json it goes on to the notify and popup steps.
                if (msg.getClassNo() < 40 && !DispatchHelper.isWithinLimit(result.getDistance(), cityMax, msg.getExtendedJamFactor()) && json != null) {
                    msg.setAnswer("e");
                    EventReporter.report(DphTaskManager.this, msg);
                    // cityMax is in kilometres and the route distance in metres, so the driver is
                    // told only when the dispatch is at most 2 km past the unscaled limit. For
                    // example, cityMax 5 gives a 7000 m cutoff. isStale and setLastUpdateTime
                    // limit how often this message appears.
                    if ((2.0F + cityMax) * 1000.0F >= result.getDistance() && DispatchHelper.isStale()) {
                        DphTaskManager.this.showMessage(String.format(Locale.TRADITIONAL_CHINESE,
                                "▼%s 單%.1f公里超過市區%.1f距離上限調高距離可看",
                                DateFormats.currentTime(), Float.valueOf(result.getDistance() / 1000.0F), Double.valueOf(cityMax * msg.getExtendedJamFactor())));
                        DispatchHelper.setLastUpdateTime(System.currentTimeMillis());
                    }
                    return;
                }
                if (msg.getClassNo() >= 40 && !DispatchHelper.isWithinLimit(result.getDistance(), suburbMax, msg.getExtendedJamFactor()) && json != null) {
                    msg.setAnswer("e");
                    EventReporter.report(DphTaskManager.this, msg);
                    if ((2.0F + suburbMax) * 1000.0F >= result.getDistance() && DispatchHelper.isStale()) {
                        DphTaskManager.this.showMessage(String.format(Locale.TRADITIONAL_CHINESE,
                                "▼%s 單%.1f公里超過郊外%.1f距離上限調高距離可看",
                                DateFormats.currentTime(), Float.valueOf(result.getDistance() / 1000.0F), Double.valueOf(suburbMax * msg.getExtendedJamFactor())));
                        DispatchHelper.setLastUpdateTime(System.currentTimeMillis());
                    }
                    return;
                }
                // When neither screen is visible, the driver is alerted by sound or notification
                // only, and the dispatch is reported as answered with "q" instead of being shown.
                if (!MainActivity.isActive && !DphPopupActivity.isShowing) {
                    if (AppState.getQueueStatus() == 1) {
                        DphTaskManager.this.notifyAndPlay(msg.getCategory(), msg.getMdtMessage(), msg.getBuzParam());
                        DphTaskManager.this.showStarMessageWithBeep(msg.getTitle());
                    } else {
                        DphTaskManager.this.notifyAndPlay(msg.getCategory(), msg.getMdtMessage(), msg.getBuzParam());
                    }
                    msg.setAnswer("q");
                    msg.setAnswered(true);
                    msg.setReread(true);
                    EventReporter.report(DphTaskManager.this, msg);
                    return;
                }
                // While a response is pending, a new dispatch is not shown. It is reported with
                // "q" and the popup clock is reset.
                if (DphTaskManager.this.hasActivePopup()) {
                    AppState.resetWake();
                    msg.setAnswer("q");
                    msg.setAnswered(true);
                    msg.setReread(true);
                    EventReporter.report(DphTaskManager.this, msg);
                    return;
                }
                // With no UI listener, the dispatch is neither shown nor reported.
                if (DphTaskManager.getUiListener(DphTaskManager.this) != null) {
                    // Popups are throttled by time. Showing one records the time, and refusing one
                    // resets it and reports the dispatch with "q".
                    if (AppState.canPopup(System.currentTimeMillis())) {
                        AppState.setPopupTime(System.currentTimeMillis());
                        DphTaskManager.getUiListener(DphTaskManager.this).onLocationTick(msg);
                    } else {
                        AppState.resetWake();
                        msg.setAnswer("q");
                        msg.setAnswered(true);
                        msg.setReread(true);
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
                    if (AppState.canPopup(System.currentTimeMillis())) {
                        AppState.setPopupTime(System.currentTimeMillis());
                        DphTaskManager.getUiListener(DphTaskManager.this).onLocationTick(msg);
                    } else {
                        AppState.resetWake();
                        msg.setAnswer("q");
                        msg.setAnswered(true);
                        msg.setReread(true);
                        EventReporter.report(DphTaskManager.this, msg);
                    }
                }
            }
        });
        // Only the RouteFetchTask variant carries the wid and command. Other BaseTask types get
        // just the origin and destination.
        if (routeTask instanceof RouteFetchTask) {
            RouteFetchTask fetchTask = (RouteFetchTask) routeTask;
            fetchTask.setWorkId(msg.getWid());
            fetchTask.setBidType(msg.getCmd());
        }
        // The origin is the position held in AppState when the task starts, not when the result
        // arrives.
        routeTask.setOrigin(new LatLng(AppState.getLatitude(), AppState.getLongitude()));
        routeTask.setDestination(msg.getLocation());
        routeTask.execute();
    }

    public void logDebugMarked(String message, int mark) {
        // Debug lines are shown only when debug mode is on and the "lwidTest" preference is true.
        boolean enabled = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isDebugMode() && enabled) {
            showMessage("[DBG]" + DateFormats.currentDateTime() + " : \r\n" + message, mark);
        }
    }

    public void startCollectionTimer() {
        this.busy = false;
        // "autofix" is sent only when apiClient exists, has a non-empty fixFareUdt and has
        // fixFareFlag set.
        String str2 = AppState.apiClient != null && AppState.apiClient.fixFareUdt.length() != 0 && AppState.apiClient.fixFareFlag ? "autofix" : "";
        String str = AppState.agreeFlag.equals("Y") ? "nometer" : "";
        // The fields go in this order: flag text, an empty slot, timestamp, "autofix" or empty,
        // and "nometer" or empty. Empty values keep every field in its position.
        sendCommand("ABbtn/" + AppState.flagText + "//" + DateFormats.currentTimestamp() + "/" + str2 + "/" + str);
        showDutyMessage("按『收款鍵』，如超過5秒中心沒回應請重按");
        sendCommand("STS", "");
        if (this.uiListener != null) {
            this.uiListener.showLabel("啟動收款功能中");
        }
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
                if (!manager.busy) {
                    manager.startCollectionTimer();
                    DphTaskManager.this.busy = true;
                } else {
                    if (DphTaskManager.getUiListener(manager) != null) {
                        DphTaskManager.getUiListener(manager).hideLabel();
                        DphTaskManager.getUiListener(DphTaskManager.this).showFragment(new PayConfirmFragment());
                    }
                    DphTaskManager.this.sendCommand("STS", "");
                }
            }

            @Override
            public void onTick(long j) {
            }
        });
        ((CountDownTimer) this.countdownTimers.get("ABbtn")).start();
    }

    public void showMessage(String str) {
        showMessage(str, 0);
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
                DphTaskManager.relayToMain(DphTaskManager.this, SocketMessages.buildTypedMessage("PP", "7", code, label));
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
        String str2 = AppState.apiClient != null && !AppState.apiClient.fixFareUdt.isEmpty() && AppState.apiClient.fixFareFlag ? "autofix" : "";
        String str = AppState.agreeFlag.equals("Y") ? "nometer" : "";
        sendCommand("ABbtn/" + AppState.flagText + "//" + DateFormats.currentTimestamp() + "/" + str2 + "/" + str);
        showDutyMessage("按『收款鍵』，如超過5秒中心沒回應請重按");
        sendCommand("STS", "");
        if (this.uiListener != null) {
            this.uiListener.showLabel("啟動收款功能中");
        }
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
                    if (DphTaskManager.getUiListener(manager) != null) {
                        DphTaskManager.getUiListener(manager).hideLabel();
                        DphTaskManager.getUiListener(DphTaskManager.this).showFragment(new PayConfirmFragment());
                    }
                    DphTaskManager.this.sendCommand("STS", "");
                }
            }

            @Override
            public void onTick(long j) {
            }
        });
        ((CountDownTimer) this.countdownTimers.get("ABbtn")).start();
    }

    public void showMessage(String message, int mark) {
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
                DphTaskManager.forwardLoadAndStore(DphTaskManager.this, dispatchId);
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

    public void recordMessage(JSONObject object) {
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
        clearCallbacks();
        // The field and the holder both receive the power-off state so their readers agree.
        AppState.loginStatus = -6;
        AppState.loginStatusData.postValue(-6);
        // A manual power-off sends an empty last field, and any other sends "1".
        String suffix = manual ? "" : "1";
        sendCommand("A0/" + DateFormats.currentTimestamp() + "/1/" + suffix);
        // The power-off flag is set before the socket toggle is posted.
        AppState.setPowerOff(true);
        eventBus.post(new StatusEvent("TOGGLE_SOCKET", 0));
        showDutyMessage("按『關機鍵』");
        sendCommand("STS", "");
    }

    public void showMessageWithWid(String message, int mark, int maskMode, String wid) {
        addLogEntry(message, mark, maskMode, wid, "", new JSONObject());
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /**
     * Arguments are longitude first, then latitude, the reverse of the LatLng order used inside.
     */
    public void recordRoute(double longitude, double latitude, double accuracy) {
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
            logDebugMarked(" ACT:SHOW_LDPH_LIST\r\n CMD:" + msg.getCmd() + "\r\nADDR:" + msg.getMsg() + "\r\n WID:" + msg.getWid(), 3);
        }
    }

    public void powerOn() {
        showDutyMessage("按『開機鍵』");
        // Power-on sends no command. It only sets the state and asks the socket to toggle on.
        AppState.loginStatus = -5;
        AppState.loginStatusData.postValue(-5);
        eventBus.post(new StatusEvent("TOGGLE_SOCKET", 1));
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
            if (statusListener != null) {
                statusListener.onLocationEvent(new ChatMessage(entry));
            }
            // The handler is posted to only after the entry is sent, so a failed send skips it.
            postToHandler(SocketMessages.dphCommand("TBSET", "2131296401"));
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

    public void setJsonCallback(JsonCallback listener) {
        this.callbackListener = listener;
    }

    public void showToast(String text) {
        // Toasts need a Looper, so they are shown on the main thread whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show());
    }

    public void showAlertMessage(String text) {
        // The leading symbol marks the toast's kind: this one for alerts, the male sign for duty
        // notices, the down triangle for down notices.
        showToast("\u2640" + text);
        playSound("beep_5_20", 1);
    }

    public void showMaleNotice(String text) {
        showToast("\u2642" + text);
        playSound("beep_1_20", 1);
    }

    public void goOnDuty() {
        showDutyMessage("\u6309\u300e\u4e0a\u73ed\u9375\u300f");
        AppState.userActive = false;
        resetDutyState();
    }

    public void sendSosOrder() {
        sendCommand("MY/sos/2");
        sendMaleMessage("\u767c\u8a02\u9910");
    }

    public void startBreak() {
        sendCommand("A0///");
        // A non-zero queueIndex makes checkAutoArrive return early, so no automatic arrival fires
        // during a break.
        AppState.queueIndex = 1;
        startWaitTimer(20L, "waitBA0");
        showDutyMessage("\u6309\u300e\u4f11\u606f\u9375\u300f");
        sendCommand("STS", "");
    }

    public void setReadyListener(ReadyListener listener) {
        dialogListener = listener;
    }

    public void clearUrgentMessage() {
        // The state is cleared before the prefs writes below, so the stored urgent-message values
        // are the empty and zero ones.
        AppState.accountIdAlt = "";
        AppState.brandFlag = 0;
        AppState.cityFlag = 0;
        sendCommand("Al/2");
        showMaleNotice("\u6309\u4e86\u300e\u8b66\u8a0a\u4e0b\u50b3\u300f");
        sendCommand("STS", "");
        PrefsWriter.putString(prefs, "sts_urgent_msg", AppState.accountIdAlt);
        PrefsWriter.putInt(prefs, "sts_urgent_msg_on", AppState.brandFlag);
        PrefsWriter.putInt(prefs, "sts_urgent_msg_offcar", AppState.cityFlag);
    }

    public void showDownNotice(String text) {
        showToast("\u25bc" + text);
    }

    public void playSound(String name, int repeatTimes) {

        try {
            final Uri resourceUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + name);
            // The old player's listeners are detached before it is released, so a late callback
            // from it cannot act on the new play count.
            if (beepPlayer != null) {
                beepPlayer.setOnCompletionListener(null);
                beepPlayer.setOnPreparedListener(null);
                beepPlayer.reset();
                beepPlayer.release();
                beepPlayer = null;
            }
            // A one-element array lets the listener lambdas share and change a counter, which a
            // plain local could not do.
            final int[] count = new int[1];
            // MediaPlayer.create returns null when the resource cannot be loaded. The next call
            // then throws, the catch below takes it, and no sound plays.
            beepPlayer = MediaPlayer.create(this, resourceUri);
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnPreparedListener(mp -> playCounted(count, mp)
            );
            beepPlayer.setOnCompletionListener(mp -> playOnceAndRelease(count, repeatTimes, mp));
            beepPlayer.setOnErrorListener((mp, what, extra) -> logPlayerError(mp, what, extra));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onSwitchChanged(JSONObject data) throws JSONException {
        if (this.argListener != null) {
            // Only the string "1" turns the mode on, and a missing argStr counts as "0". A missing
            // "data" object throws JSONException.
            String value = data.getJSONObject("data").optString("argStr", "0");
            boolean raw = value.equals("1");
            this.argListener.onModeChanged(raw);
        }
    }

    public void updateRouteRecord(double lon, double lat) {

        // Route points are kept only while status-one-only holds. Any other status discards the
        // buffer.
        if (!AppState.isStatusOneOnly()) {
            AppState.locationHelper.clear();
            return;
        }
        if (AppState.locationHelper.isPaused()) return;
        if(!AppState.hasValidCoordinates()) return;

        double dist = GeoUtils.distanceMeters(lat, lon, Double.parseDouble(AppState.longitudeText), Double.parseDouble(AppState.latitudeText));
        Log.d("Route_Record", "route record distance: " + dist);
        // Debug mode compares against timeoutMsAlt, otherwise against timeoutMs. Within that
        // distance the buffer is cleared and an upload task starts. Beyond it the point is
        // appended, but only while recording.
        if(AppState.debugMode && AppState.timeoutMsAlt > dist) {
            AppState.locationHelper.clear();
            new RouteRecordTask(this, AppState.locationHelper).execute();
        } else if(!AppState.debugMode && AppState.timeoutMs > dist) {
            AppState.locationHelper.clear();
            new RouteRecordTask(this, AppState.locationHelper).execute();
        } else if(AppState.locationHelper.isRecording()) {
            AppState.locationHelper.add(AppState.flagText, new RecordPoint(new LatLng(lat, lon)));
        }

        Log.d("Route_Record", "Log Size: " + AppState.locationHelper.size());
    }

    public void sendTripAction(String cmd, String dphMark, String wid, boolean delayed) {
        dispatchMessage(cmd, dphMark, wid, delayed, pointCallback);
    }

    public void dispatchMessage(String cmd, String dphMark, String wid, boolean untracked, UpdatePointTask.Callback callback) {
        // The delayed flag from sendMark arrives here as untracked.
        if (untracked) {
            runFixFareTask(cmd, dphMark, wid, callback);
        } else {
            sendRecord(cmd, dphMark, wid, callback);
        }
    }

    public void sendGpsReport(String reason, String dphMark, int delay) {
        removeOrderById(AppState.extraInfo);

        // Slash-separated layout: "H0/<reason>/<timestamp>/<flagText>/gps", then the location
        // path, then the seven fare fields, then "/<dphMark>/<delay>".
        StringBuilder report = new StringBuilder();
        report.append("H0");
        report.append("/");
        report.append(reason);
        report.append("/");
        report.append(DateFormats.currentTimestamp());
        report.append("/");
        report.append(AppState.flagText);
        report.append("/");
        report.append("gps");

        String location = buildLocationPath();

        StringBuilder gps = new StringBuilder();
        gps.append("/");
        gps.append(AppState.apiClient.oldFare);
        gps.append("/");
        gps.append(AppState.apiClient.fare);
        gps.append("/");
        gps.append(AppState.apiClient.tollFare);
        gps.append("/");
        gps.append(AppState.apiClient.drvFare);
        gps.append("/");
        gps.append(AppState.apiClient.drvEnterMax);
        gps.append("/");
        gps.append(AppState.apiClient.drvIncome);
        gps.append("/");
        gps.append(AppState.apiClient.fareCheck);

        report.append(location);
        report.append(gps);
        report.append("/");
        report.append(dphMark);
        report.append("/");
        report.append(delay);
        sendDphBase("ggs", false, report.toString());
    }

    public void showDutyMessage(String msg) {
        showToast("\u2642" + msg + DateFormats.currentTime());
        playSound("beep_1_20", 1);
    }

    public void showDownMessage(String msg) {
        showToast("\u25bc" + msg);
        playSound("beep_67_50", 1);
    }

    public void showWarningMessage(String msg) {
        showWarningLevel(msg, 0);
    }

    public void showWarningLevel(String msg, int type) {
        showMessage("\u203b" + msg, type);
        playSound("beep_5_20", 1);
    }

    public void checkAutoArrive(double fareWorker, double errorWorker) {
        if (!AppState.isStatusOneOnly()) return;
        // Any non-zero queueIndex, such as the 1 set by startBreak, suppresses automatic arrival.
        if (AppState.queueIndex != 0) return;
        if(!AppState.hasValidCoordinates()) return;

        // As onLocationUpdate calls this, fareWorker carries longitude and errorWorker carries
        // latitude.
        double distance = GeoUtils.distanceMeters(
                errorWorker, fareWorker,
                Double.parseDouble(AppState.longitudeText),
                Double.parseDouble(AppState.latitudeText));

        // With no stored bc_timestamp the default is "now", so the three-minute test below is
        // false. No automatic arrival happens until a timestamp is stored. Example: with a stored
        // time of 10:00:00, auto arrival is possible only after 10:03:00.
        long bcTime = PrefsHelper.getLong(this,
                PrefsHelper.PREF_VARS, "bc_timestamp",
                System.currentTimeMillis());

        // at most one automatic arrival every three minutes
        if (AppState.debugMode && AppState.lastCode > distance
                && (bcTime + (3 * 60 * 1000) < System.currentTimeMillis())) {
            DphCommands.dispatchA2(this, AppState.flagText, "auto", "");
        }
    }

    public void onTripReset(JSONObject json) {
        if(this.bookingListener != null) {
            this.bookingListener.onReset();
            this.bookingListener.onAccepted();
        }
    }

    public void notifyWithIntent(String priority, String mark, String type, int summary, PendingIntent distance) {
        showNotification(priority, mark, type, summary, distance, null);
    }

    public void showStarMessageWithBeep(String msg) {
        showStarMessage(true, msg);
    }

    public void stopSecondaryPlayer() {

        if(isWaiting) {
            if(alertPlayer2 != null) {

                alertPlayer2.setOnPreparedListener(null);
                alertPlayer2.setOnCompletionListener(null);
                alertPlayer2.reset();
            }
        }

        isWaiting = false;
    }

    public void notifyChatOnArrival(double fareWorker, double errorWorker) {

        if (!AppState.isStatusOneOnly()) return;
        // readyFlag is set once the arrival task succeeds, so it runs once per order.
        // ArriveTask.isRunning keeps a second task from starting while one is in flight.
        if (AppState.readyFlag) return;

        if (ArriveTask.isRunning) return;
        if(!AppState.hasValidCoordinates()) return;

        double distance = GeoUtils.distanceMeters(
                errorWorker, fareWorker,
                Double.parseDouble(AppState.longitudeText),
                Double.parseDouble(AppState.latitudeText));
        if (AppState.debugMode && AppState.timeoutMsAlt > distance) {

            new ArriveTask(
                    this,
                    AppState.flagText,
                    new TaskCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // onFail leaves readyFlag unset, so the next location tick tries
                            // again.
                            AppState.readyFlag = true;

                            // The last order's wid is stored in prefs, so each system chat message
                            // goes out at most once per order, even across restarts. Status is
                            // checked again because it may have changed while the task ran.
                            String wid = PrefsHelper.getString(DphTaskManager.this, PrefsHelper.PREF_VARS, "sendGoChatWid", "");
                            if(!AppState.flagText.equals(wid) && AppState.isStatusOneOnly()) {
                                ChatManager.getInstance().publishTextMsg(AppState.flagText, false, "系統: 司機已前往接您，請往上車點候車");
                                PrefsHelper.putString(DphTaskManager.this, PrefsHelper.PREF_VARS, "sendGoChatWid", AppState.flagText);
                            }

                            String wid2 = PrefsHelper.getString(DphTaskManager.this, PrefsHelper.PREF_VARS, "sendNotificationBidArriveChatWid", "");
                            if(!AppState.flagText.equals(wid2) && AppState.isStatusOneOnly()) {
                                ChatManager.getInstance().publishTextMsg(AppState.flagText, false, "系統: 車輛即將抵達囉");
                                PrefsHelper.putString(DphTaskManager.this, PrefsHelper.PREF_VARS, "sendNotificationBidArriveChatWid", AppState.flagText);
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    }
            ).execute();
        }
    }

    public void showStarMessage(boolean beep, String msg) {
        showMessage("\u2605" + msg, 1);
        if (beep) playSound("beep_5_20", 1);
    }

    public void showStarMessageWithWid(boolean beep, String msg, int type, int maxLines, String wid) {
        showMessageWithWid("\u2605" + msg, type, maxLines, wid);
        if (beep) playSound("beep_5_20", 1);
    }

    public void showNotification(String priority, String mark, String type, int summary, PendingIntent distance, Uri dphCmd) {
        // Android 8.0 (API 26) and later require a notification channel, so a channel-based
        // builder is used there.
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                NotificationHelper.createChannelNotification(this, priority, mark, type, distance) :
                NotificationHelper.createNavNotification(this, priority, mark, distance, dphCmd);

        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        notificationManager.notify(summary, notification);

        acquireWakeLock();
    }

    public void handleCancel(JSONObject json) {
        if (uiListener != null) {
            uiListener.dismissDialog();
        }
    }

    public void onClearPanel(JSONObject json) {
        if (uiListener != null) {
            uiListener.clearPanel();
        }
    }

    public void onServerMessage(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        String title = data.getString("title");
        String message = data.getString("message");
        if (uiListener != null) {
            uiListener.showWarning(title, message);
        }
    }

    public void onLocationUpdate(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        double lon = data.getDouble("lon");
        double lat = data.getDouble("lat");
        double acc = data.getDouble("acc");
        // Order matters: the booking listener is told first, then the route record is updated,
        // then the arrival checks run with the same coordinates. A missing "acc" throws and skips
        // the whole tick.
        if (bookingListener != null) {
            bookingListener.onReady();
        }
        updateRouteRecord(lon, lat);
        recordRoute(lon, lat, acc);
        notifyChatOnArrival(lon, lat);
        checkAutoArrive(lon, lat);
        checkArrivalDistance(lon, lat);
    }

    // Measures the route to the dispatch and drops it when it lies beyond the configured distance limits.
    public void filterDispatch(JSONObject json, DispatchMessage dispatch) {
        BaseTask task = BaseTask.create(this, new TaskCallback<RouteResult>() {
            @Override
            public void onSuccess(RouteResult result) {
                float cityMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.PREF_VARS, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
                float suburbMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.PREF_VARS, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
                float autoMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.PREF_VARS, "autoMaxDistance", DistanceDefaults.autoMaxDistance);
                // Auto-accept is checked first and returns without posting the bid list. A
                // dispatch that qualifies here is never distance-filtered below.
                if (AppState.getQueueStatus() == 1 && AppState.isLoginStatusZero() && AppState.isStateOneOrNine()
                        && !dispatch.hasShortText() && DispatchHelper.isDiscountEligible(DphTaskManager.this, dispatch.getDflag2())
                        && DispatchHelper.isWithinLimit(result.getDistance(), autoMax, dispatch.getJamFactor())) {
                    dispatch.setAnswer("1");
                    dispatch.setAutoBid(true);
                    EventReporter.report(DphTaskManager.this, dispatch);
                    return;
                }
                // areaType below 40 uses the city limit, 40 and above the suburb limit. The route
                // distance is in metres and the limits are in kilometres.
                if (dispatch.getClassNo() < 40 && !DispatchHelper.isWithinLimit(result.getDistance(), cityMax, dispatch.getExtendedJamFactor())) {
                    dispatch.setAnswer("e");
                    EventReporter.report(DphTaskManager.this, dispatch);
                    // The hint toast appears only when the order is at most 2 km past the limit,
                    // and only as often as isStale allows. Example: cityMax 5 gives a toast
                    // for distances up to 7000 m and silence beyond.
                    if ((2.0F + cityMax) * 1000.0F >= result.getDistance() && DispatchHelper.isStale()) {
                        DphTaskManager.this.showToast(String.format(Locale.TRADITIONAL_CHINESE,
                                "\u25bc%s \u55ae%.1f\u516c\u91cc\u8d85\u904e\u5e02\u5340%.1f\u8ddd\u96e2\u4e0a\u9650\u8abf\u9ad8\u8ddd\u96e2\u53ef\u770b",
                                DateFormats.currentTime(), result.getDistance() / 1000.0F, cityMax * dispatch.getExtendedJamFactor()));
                        DispatchHelper.setLastUpdateTime(System.currentTimeMillis());
                    }
                    return;
                }
                if (dispatch.getClassNo() >= 40 && !DispatchHelper.isWithinLimit(result.getDistance(), suburbMax, dispatch.getExtendedJamFactor())) {
                    dispatch.setAnswer("e");
                    EventReporter.report(DphTaskManager.this, dispatch);
                    if ((2.0F + suburbMax) * 1000.0F >= result.getDistance() && DispatchHelper.isStale()) {
                        DphTaskManager.this.showToast(String.format(Locale.TRADITIONAL_CHINESE,
                                "\u25bc%s \u55ae%.1f\u516c\u91cc\u8d85\u904e\u90ca\u5916%.1f\u8ddd\u96e2\u4e0a\u9650\u8abf\u9ad8\u8ddd\u96e2\u53ef\u770b",
                                DateFormats.currentTime(), result.getDistance() / 1000.0F, suburbMax * dispatch.getExtendedJamFactor()));
                        DispatchHelper.setLastUpdateTime(System.currentTimeMillis());
                    }
                    return;
                }
                EventMessage event = AppCommands.listBidEvents(false, true);
                postToHandler(event.payload);
            }

            @Override
            public void onFail(String message) {
                EventMessage event = AppCommands.listBidEvents(false, true);
                postToHandler(event.payload);
            }
        });
        // Only RouteFetchTask carries the wid and command. Other tasks use just the origin and
        // destination.
        if (task instanceof RouteFetchTask) {
            RouteFetchTask fetchTask = (RouteFetchTask) task;
            fetchTask.setWorkId(dispatch.getWid());
            fetchTask.setBidType(dispatch.getCmd());
        }
        task.setOrigin(new LatLng(AppState.getLatitude(), AppState.getLongitude()));
        task.setDestination(dispatch.getLocation());
        task.execute();
    }

    public void notifyAndPlay(String title, String message, String sound) {
        showWorkNotification(title, message);
        playSound(sound, 1);
    }

    /**
     * Synchronized so two callers cannot both see popupState 0 and take the same queue head.
     */
    public synchronized void processPopup() {
        Log.d(tag, "Processing Popup");
        if (!AppState.isListPopupEnabled() && AppState.isListManagerActive()) {
            Log.d("LIST_MANAGER", "process popup.");
            return;
        }
        // In list-popup mode a "B1" entry at the head holds back the queue until it is removed
        // elsewhere.
        if (AppState.isListPopupEnabled() && AppState.isListManagerActive()) {
            if (pendingList.isEmpty()) {
                return;
            }
            if (((JSONObject) pendingList.get(0)).optString("type").equals("B1")) {
                return;
            }
        }
        if (DphPopupActivity.isShowing) {
            return;
        }
        // State 0 takes the head and moves to state 1. State 1 only shows the current popup again
        // and removes nothing.
        if (popupState == 0) {
            if (!pendingList.isEmpty()) {
                popupState = 1;
                Log.d("POPUP_INFO", "popupState = TRY_PUSH & set popup info");
                // popupInfo is read from the head before takeOldestPopup removes that same entry.
                AppState.settingsObject = (JSONObject) pendingList.get(0);
                takeOldestPopup();
                showPopupState();
            } else {
                // A held pendingObject goes to the popup listener instead of a bid-list refresh.
                if (dispatchListener2 != null && pendingObject != null) {
                    dispatchListener2.onDataReceived(pendingObject);
                    return;
                }
                if (AppState.isLoginStatusZero() && AppState.isStateOneOrNine()) {
                    postToHandler(AppCommands.listBidEvents(false, false).payload);
                } else if (AppState.isStateZeroOrEight() && AppState.isAssigned()) {
                    postToHandler(AppCommands.listBidEvents(false, false).payload);
                }
            }
        } else if (popupState == 1) {
            showPopupState();
        }
    }

    public void showWorkNotification(String title, String message) {
        if (handler2 == null) {
            // The handler is bound to the looper of the first calling thread, and later delayed
            // resets run there.
            handler2 = new Handler(Looper.myLooper());
        }
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("page", "LWID_NOTIFY");
        bundle.putString("param", "{}");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyWithIntent(title, message, "getWork", defaultNotifyId, activity);
        // Pending callbacks are dropped first, so each new work notification restarts the 15 s
        // countdown to resetDispatch.
        handler2.removeCallbacksAndMessages(null);
        handler2.postDelayed(() -> resetDispatch(), 15000L);
    }

    public void resetDutyState() {
        // The running wait timer is cancelled before the new one is started in either branch.
        clearCallbacks();
        AppState.loginStatus = -2;
        MutableLiveData statusLive = AppState.loginStatusData;
        statusLive.postValue(-2);
        AppState.breakStage = 0;
        AppState.queueIndex = 0;
        // Prefs are cleared before the hurry and abort values are written back, so those two
        // survive the clear.
        PrefsWriter.clear(prefs);
        // With mapState 1 the status ends at -1 and a 15 s "waitBA1" wait starts. Otherwise it
        // stays -2 and a 30 s "waitLink" wait starts.
        if (AppState.mapState == 1) {
            sendCommand("ADPID/" + AppState.pageNine + "//" + getString(2131886375));
            sendCommand("Abt");
            sendCommand("Abr");
            onLinkReset();
            AppState.loginStatus = -1;
            statusLive.postValue(-1);
            AppState.pickupState = 0;
            AppState.dropState = 0;
            AppState.hurryCount = 0;
            AppState.hurrySent = false;
            AppState.flagText = "";
            PrefsWriter.putInt(prefs, "sts_show_hurry", AppState.pickupState);
            PrefsWriter.putInt(prefs, "sts_show_abort", AppState.dropState);
            clearCallbacks();
            AppState.workList.clear();
            AppState.workNote = "";
            startWaitTimer(15L, "waitBA1");
        } else {
            startWaitTimer(30L, "waitLink");
        }
        sendCommand("STS", "");
        AppState.networkHelper.reset();
        // Fare and estimate objects are replaced rather than cleared, so references kept elsewhere
        // still hold the old values.
        AppState.pushHelper = new EstimateResult();
        AppState.apiClient = new FareInfo();
        AppState.cacheHelper = new DphFare();
        AppState.gpsUpdated = false;
        AppState.gpsTime = 0L;
        AppState.offCarAddress = "";
        PrefsHelper.putBoolean(this, PrefsHelper.PREF_VARS, "ignoreOffCarAddress", AppState.gpsUpdated);
        PrefsHelper.putLong(this, PrefsHelper.PREF_VARS, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_answer_wid", "");
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_go_answer_wid", "");
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_wait_answer_wid", "");
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_late_answer_wid", "");
    }

    public void removeDispatchId(String workId) {
        // Every occurrence is removed. Stepping the index back after a removal keeps adjacent
        // duplicates from being skipped. A null workId throws.
        for (int i = 0; i < AppState.pendingWorkIds.size(); i++) {
            if (workId.equals(AppState.pendingWorkIds.get(i))) {
                AppState.pendingWorkIds.remove(i);
                i--;
            }
        }
    }

    public void takeOldestPopup() {
        JSONObject popup;
        // On an empty list nothing is removed and the log shows "No Data".
        if (!pendingList.isEmpty()) {
            popup = (JSONObject) pendingList.get(0);
            pendingList.remove(0);
        } else {
            popup = null;
        }
        logDebug("Take oldest pop to show. ("
                + (popup == null ? "No Data" : popup.optString("workid")) + ")");
    }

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
        PrefsWriter.apply(prefs = getSharedPreferences("DPH_VARS", 0));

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
        clearCallbacks();
        AppState.settingsObject = null;
        pendingList.clear();
        uiHandler.removeCallbacksAndMessages(null);
        eventBus.unregister(this);
        stopForeground(true);
        Log.d(tag, "DESTROYED");
        ((MainApplication) getApplication()).cancelKeepAliveNotification();
        stopAlertPlayer();
        stopRecord();
        AppState.alarmFlag = false;
        AppState.alarmReady = true;
        CrashLog.logMessage("DphServiceManager Destroy. " + this.toString());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int ignored) {
        // Preferences are reloaded only when the service was already running.
        if (isRunning) {
            PrefsWriter.apply(prefs = getSharedPreferences("DPH_VARS", 0));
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
                sendCommand("CONN", String.valueOf(ev.value));
                sendCommand("STS", "");
                break;
            case "sts_gps_ok":
                AppState.mapIndex = ev.value;
                sendCommand("GPS", String.valueOf(ev.value));
                sendCommand("STS", "");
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
    public void checkArrivalDistance(double longitude, double latitude) {
        // Does nothing without a current site, or while an ArriveTask is already running, so only
        // one arrival task runs at a time.
        if (AppState.sceneInfo == null) {
            return;
        }
        if (ArriveTask.isRunning) {
            return;
        }
        double distance = GeoUtils.distanceMeters(latitude, longitude, AppState.sceneInfo.getCenter().latitude, AppState.sceneInfo.getCenter().longitude);
        Log.d("DBG_Site_Distance", "Distance:" + distance);
        // Strictly inside the radius. A point exactly on the radius does not count.
        if (distance < AppState.sceneInfo.getRadius()) {
            new ArriveTask(this, AppState.sceneInfo.getId(), new TaskCallback() {
                public void onArrived(Void result) {
                    if (DphTaskManager.this.arrivalListener != null) {
                        DphTaskManager.this.arrivalListener.onArrive();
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

    // The keep-alive notification of MainApplication is the one a foreground run shows.
    public void startForeground(int id) {
        startForeground(id, MainApplication.notification);
    }

    private void stopForegroundService() {
        stopForeground(true);
    }

    private void clearKeepAlive() {
        ((MainApplication) getApplication()).cancelKeepAliveNotification();
    }

    public void goOffline() {
        clearCallbacks();
        // Status -6 is written to both AppState fields, after the state is cleared and before the
        // offline commands are sent.
        AppState.loginStatus = -6;
        AppState.loginStatusData.postValue(-6);
        sendCommand("A0/" + DateFormats.currentTimestamp() + "/1/");
        eventBus.post(new StatusEvent("TOGGLE_SOCKET", 0));
        sendCommand("STS", "");
    }

    public void clearPendingObject() {
        pendingObject = null;
    }

    public void cancelCountdown(String key) {
        // Cancelled before removal so a timer dropped from the map cannot still fire.
        if (countdownTimers.get(key) != null) {
            Log.d("DPH_TIMER", "remove Timer: \t" + key);
            ((CountDownTimer) countdownTimers.get(key)).cancel();
            countdownTimers.remove(key);
        }
    }

    public void removeOldestNotification() {
        // Index 0 is treated as the oldest entry. An empty list is left alone, and the
        // notification is still cancelled and logDebug still called.
        if (!pendingList.isEmpty()) pendingList.remove(0);
        if (pendingList.size() == 0) cancelNotification(NOTIFICATION_ID);
        logDebug("remove oldest notification pop.");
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
        // logDebug runs in both cases.
        if (pendingList.isEmpty()) cancelNotification(NOTIFICATION_ID);
        logDebug("remove notification & pop with work id. (" + id + ")");
        return removed;
    }

    public void removeOrderById(String id) {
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

    public void runFixFareTask(String first, String second, String third, UpdatePointTask.Callback callback) {
        try {
            new UpdatePointTask(first, second, third, callback).start();
        } catch (JSONException e) {
            UpdatePointTask.logBuildError(e, first, second, third);
        }
    }

    /**
     * For example, sendCommand("STS", "") posts
     * {"info":{"svcid":"dph"},"data":{"cmd":"STS","argStr":""}} to the handler rather than to the
     * event bus.
     */
    public void sendCommand(String command, String args) {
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
     * The key here is "svcId", while sendCommand(String, String) uses "svcid". Each form is kept as the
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

    public void sendCommand(String value) {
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
    public void sendResponse(String value, String prefix) {
        if (prefix.equals("")) sendCommand(value);
        else sendCommand(prefix + "/" + value);
    }

    public DispatchListener2 getDialogListener() {
        return detailListener;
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

    static UiListener getUiListener(DphTaskManager manager) {
        return manager.uiListener;
    }

    /**
     * A listener that is not set counts as idle.
     */
    public boolean hasActivePopup() {
        return (jobListener != null && jobListener.isBusy()) ||
                (detailListener != null && detailListener.isPlaying());
    }

    public void notifyDispatchFinished() {
        DispatchListener listener = dispatchListener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Returns null when no timer is stored under key.
     */
    public CountDownTimer getTimer(String key) {
        return (CountDownTimer) countdownTimers.get(key);
    }

    // The main map hears of each new log entry.
    public void setStatusListener(status.StatusListener listener) {
        statusListener = listener;
    }

    // A payment push opened its screen: the order alert stops and its notification goes.
    public void stopNotification() {
        stopAlertPlayer();
    }

    public void clearNotification() {
        cancelNotification(NOTIFICATION_ID);
    }

    // An expired popup press: its work becomes the pending popup, which the time-out key answers.
    public void setCurrentWid(String workId) {
        try {
            AppState.settingsObject = new JSONObject().put("workid", workId);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    // The cash screen is opened by hand: the collect key's timer no longer has to open it.
    public void startCashPayment() {
        cancelCountdown("ABbtn");
    }

    // The QR payment notice was acknowledged: the panels redraw.
    public void onNoticeClosed() {
        refreshState();
    }

    public void sendStatus(String command, String args) {
        sendCommand(command, args);
    }

    // An answered popup: its time-out must not answer it again.
    public void clearPopupState() {
        if (AppState.settingsObject != null) {
            cancelCountdown(AppState.settingsObject.optString("workid"));
        }
    }

    // The work ids of the popups shown (DphPopupActivity), dropped with removeDispatchId.
    public void addOrder(String workId) {
        AppState.pendingWorkIds.add(workId);
    }

    public void clearOrder(String workId) {
        removeDispatchId(workId);
    }

    // The high-speed-rail station screen (NortaLiaFragment): its queue state, notices and arrivals.
    public void setStatusListener(JsonReceiver listener) {
        statusReceiver = listener;
    }

    public void setNoticeListener(JsonReceiver listener) {
        noticeReceiver = listener;
    }

    public void setArrivalListener(ArriveCallback listener) {
        hsrArrivalListener = listener;
    }

    public JsonReceiver getStatusReceiver() {
        return statusReceiver;
    }

    public JsonReceiver getNoticeReceiver() {
        return noticeReceiver;
    }

    public ArriveCallback getArrivalListener() {
        return hsrArrivalListener;
    }

    // The station screen's keys for a passenger getting in and out.
    public void sendOnCar() {
        sendCommand("ONCAR");
    }

    public void sendOffCar() {
        sendCommand("OFFCAR");
    }

    public interface Closable {
        void Close();
    }

    public interface JsonReceiver {
        void onStatus(JSONObject json);

        void onNotice(JSONObject json);
    }

    public interface SimpleCallback {
        void onReset();

        void onBusEvent(app.event.BusEvent busEvent);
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

    public interface CloseListener {
        void onClose();
    }

    public interface NoticeListener {
        void onNotice(String text);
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

    public interface BookingListener {
        void moveMarker(LatLng latLng, double arg1, String s);

        void onAccepted();

        void onCancel();

        void onReady();

        void onNavigationEnd();

        void hideRoute();

        void onReset();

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

    public interface ActionCallback {
        void onArrive();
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

        void onPaymentBeforeBoarding();

        void hideLabel();

        void refreshTrip();

        void showIdle();

        void dismissDialog();

        void hideAll();

        void applyData(JSONObject data);
    }

    public interface DispatchListener2 {
        void onNotice(String a1, String a2, String a3);
        void onMessage(String type, String msg);
        void onCancelled();
        void onCompleted();

        boolean isPlaying();
        boolean isCallActive(String type);
    }

    public interface PendingTaskHandler {
        String getSessionId();
        boolean isBusy();
        boolean canHandle(String type);
        void onResult(String a1, String a2);
        void onReset();
        void logEvent(String a1, String a2, String a3);
    }

    public interface SoundListener {
        void onSound();
    }

    public interface DataListener {
        void onData(String key, JSONObject data);
    }

    public interface ModeListener {
        void onModeChanged(boolean enabled);
    }

    public interface JsonCallback {
        void onJsonReceived(JSONObject json);
        void onJsonFailed(JSONObject json);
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
}
