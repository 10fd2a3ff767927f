package com.zalsalix.onedrv.onedrive.services;

import app.bus.GpsManager;

import app.fare.FareInfo;

import app.config.AppState;
import app.config.AppPrefs;
import app.config.EventReporter;
import app.dph.task.DphCommands;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import app.api.DateFormats;
import app.api.DispatchHelper;
import app.api.FixFareTask;
import app.api.GeoUtils;
import app.api.NotificationHelper;
import app.api.PrefsHelper;
import app.api.UpdatePointTask;
import app.arrive.ArriveTask;
import app.command.AppCommands;
import app.distance.DistanceDefaults;
import app.dispatch.DispatchMessage;
import app.driver2.JoinCheckTask;
import app.estimate.DphFare;
import app.estimate.EstimateResult;
import app.message.EventMessage;
import app.record.RecordPoint;
import app.record.RouteRecordTask;
import app.route.BaseTask;
import app.route.RouteFetchTask;
import app.route.RouteResult;
import app.voucher.ReassignQueryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

public class DphTaskManager extends Service {

    /**
     * Volatile so that a write on one thread is seen by reads on other threads without locking.
     */
    public static volatile boolean isRunning;

    /**
     * Android replaces a shown notification that reuses an ID, so each kind gets its own ID.
     * Repeated work notifications on defaultNotifyId replace each other instead of piling up.
     */
    public static int NOTIFICATION_ID = 110000;
    public static int defaultNotifyId = 110001;
    public static int alertNotifyId = 110002;

    public interface JsonCallback {
        void onJsonReceived(JSONObject json);
        void onJsonFailed(JSONObject json);
    }

    public interface PopupListener {

        void onJamFactor(String msg, String flag);
        void onDataReceived(JSONObject json);
        void onDispatched();
        void onPickup();
        void onArrived();
        void onCancelled();
        void onPopupAbort();
        void onPopupReady();
        void onPopupTimeout();
    }

    public interface UiListener {

        void onMainTitle(String text);
        void onMainToggle(boolean show, String msg);
        void onOrderAccepted(JoinCheckTask.JoinCheckResult result);
        void onBidResult(ReassignQueryApi.ReassignQueryResult result);
        void onConfirm(String action, String wid);
        void onCommand(String status, JSONObject json);
        void onEventText(String text);
        void onMainHint(String text);
        void onLocationTick(DispatchMessage msg);
        void showConfirm(String title, String message, String wid);
        void showWarning(String title, String message);
        void showProgress(String status, String message, int level);
        void showMessage(String status, String message);

        void onHidden();

        void showIdle();
        void applyData(JSONObject json);
        void hideAll();

        void clearPanel();

        void showFragment(Fragment fragment);
        void clearView();

        void dismissDialog();

        void showFragmentManager(DialogFragment manager);

        void navigateTo(String target);

        void hideKeyboard();
        void showLabel(String status);
        int getState();

        void onBidEnd();
    }
    public void setJsonCallback(JsonCallback listener) {
        this.callbackListener = listener;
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
        sendCommandCode("MY/sos/2");
        sendTextMessage("\u767c\u8a02\u9910");
    }
    public void startBreak() {
        sendRaw("A0///");
        // A non-zero queueIndex makes checkAutoArrive return early, so no automatic arrival fires
        // during a break.
        AppState.queueIndex = 1;
        startWaitTimer(20L, "waitBA0");
        showDutyMessage("\u6309\u300e\u4f11\u606f\u9375\u300f");
        sendCommand("STS", "");
    }

    public interface PendingTaskHandler {
        void processPopup();
    }
    public interface ReadyListener {
        void onServerReady();
    }
    public void setPendingTaskHandler(PendingTaskHandler handler) {
        pendingTaskHandler = handler;
    }
    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }
    public void clearUrgentMessage() {
        // The state is cleared before the prefs writes below, so the stored urgent-message values
        // are the empty and zero ones.
        AppState.accountIdAlt = "";
        AppState.brandFlag = 0;
        AppState.cityFlag = 0;
        sendRaw("Al/2");
        showMaleNotice("\u6309\u4e86\u300e\u8b66\u8a0a\u4e0b\u50b3\u300f");
        sendCommand("STS", "");
        AppPrefs.putString(prefs, "sts_urgent_msg", AppState.accountIdAlt);
        AppPrefs.putInt(prefs, "sts_urgent_msg_on", AppState.brandFlag);
        AppPrefs.putInt(prefs, "sts_urgent_msg_offcar", AppState.cityFlag);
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

    SharedPreferences prefs;
    private JSONObject pendingObject;
    MediaPlayer beepPlayer;
    FixFareTask.Callback currentSession;
    MediaPlayer alertPlayer2;
    MediaPlayer alertPlayer3;
    private final String tag = DphTaskManager.class.getSimpleName();
    private final IBinder binder;
    private final HashMap countdownTimers;
    private final ArrayList pendingList;
    private final String[] stateNames;
    // 0: no popup in progress, 1: a popup is being pushed
    public static volatile int popupState;
    boolean busy;
    boolean playerPrepared;
    private GpsManager configStore;
    boolean isWaiting;
    Handler handler2;
    private ActionCallback arrivalListener;
    private PowerCutListener powerCutListener;
    UpdatePointTask.Callback alarmCallback;
    private DispatchListener2 detailListener;
    private DispatchListener dispatchListener;
    private PopupListener dispatchListener2;
    private UiListener uiListener;
    private OfferListener bidListener;
    private BookingListener bookingListener;
    private SoundListener stateListener;
    private ModeListener argListener;
    private JsonCallback callbackListener;
    private PendingTaskHandler pendingTaskHandler;
    private ReadyListener readyListener;

    public interface BookingListener {
        void onAccepted();
        void hideRoute();
        void onReady();
        void onNavigationEnd();
        void onCancel();
        void moveMarker(LatLng latLng, double v, String service_state);
        void onReset();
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

        double dist = GeoUtils.distance(lat, lon, Double.parseDouble(AppState.longitudeText), Double.parseDouble(AppState.latitudeText));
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

    public void sendPopupMessage(String cmd, String dphMark, String wid, boolean delayed) {
        dispatchMessage(cmd, dphMark, wid, delayed, alarmCallback);
    }

    public void dispatchMessage(String cmd, String dphMark, String wid, boolean untracked, UpdatePointTask.Callback callback) {
        // The delayed flag from sendPopupMessage arrives here as untracked.
        if (untracked) {
            sendUntracked(cmd, dphMark, wid, callback);
        } else {
            sendTracked(cmd, dphMark, wid, callback);
        }
    }

    public void sendGpsReport(String reason, String dphMark, int delay) {
        setGpsExtra(AppState.extraInfo);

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
        gps.append(AppState.apiClient.oldFareValue);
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
        sendReport("ggs", false, report.toString());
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

        // As onLocationData calls this, fareWorker carries longitude and errorWorker carries
        // latitude.
        double distance = GeoUtils.distance(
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
        // ArriveTask.sending keeps a second task from starting while one is in flight.
        if (AppState.readyFlag) return;

        if (ArriveTask.sending) return;
        if(!AppState.hasValidCoordinates()) return;

        double distance = GeoUtils.distance(
                errorWorker, fareWorker,
                Double.parseDouble(AppState.longitudeText),
                Double.parseDouble(AppState.latitudeText));
        if (AppState.debugMode && AppState.timeoutMsAlt > distance) {

            new ArriveTask(
                    this,
                    AppState.flagText,
                    distance,
                    new AbsAsyncTask.Callback<Void>() {
                        @Override
                        public void onResult(Void result) {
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

    public void onDismissDialog(JSONObject json) {
        if (uiListener != null) {
            uiListener.dismissDialog();
        }
    }

    public void onClearPanel(JSONObject json) {
        if (uiListener != null) {
            uiListener.clearPanel();
        }
    }

    public void onWarningMessage(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        String title = data.getString("title");
        String message = data.getString("message");
        if (uiListener != null) {
            uiListener.showWarning(title, message);
        }
    }

    public void onLocationData(JSONObject json) throws JSONException {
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
        BaseTask task = BaseTask.create(this, new AbsAsyncTask.Callback<RouteResult>() {
            @Override
            public void onResult(RouteResult result) {
                float cityMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.PREF_VARS, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
                float suburbMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.PREF_VARS, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
                float autoMax = PrefsHelper.getFloat(DphTaskManager.this, PrefsHelper.PREF_VARS, "autoMaxDistance", DistanceDefaults.autoMaxDistance);
                // Auto-accept is checked first and returns without posting the bid list. A
                // dispatch that qualifies here is never distance-filtered below.
                if (AppState.getAutoAcceptMode() == 1 && AppState.isLoginStatusZero() && AppState.isStateOneOrNine()
                        && !dispatch.isAutoAssigned() && DispatchHelper.isZoneEnabled(DphTaskManager.this, dispatch.getZone())
                        && DispatchHelper.isWithinDistance(result.getDistance(), autoMax, dispatch.getAutoDistanceRatio())) {
                    dispatch.setFilterFlag("1");
                    dispatch.setAutoAccept(true);
                    EventReporter.report(DphTaskManager.this, dispatch);
                    return;
                }
                // areaType below 40 uses the city limit, 40 and above the suburb limit. The route
                // distance is in metres and the limits are in kilometres.
                if (dispatch.getAreaType() < 40 && !DispatchHelper.isWithinDistance(result.getDistance(), cityMax, dispatch.getDistanceRatio())) {
                    dispatch.setFilterFlag("e");
                    EventReporter.report(DphTaskManager.this, dispatch);
                    // The hint toast appears only when the order is at most 2 km past the limit,
                    // and only as often as canShowHint allows. Example: cityMax 5 gives a toast
                    // for distances up to 7000 m and silence beyond.
                    if ((2.0F + cityMax) * 1000.0F >= result.getDistance() && DispatchHelper.canShowHint()) {
                        DphTaskManager.this.showToast(String.format(Locale.TRADITIONAL_CHINESE,
                                "\u25bc%s \u55ae%.1f\u516c\u91cc\u8d85\u904e\u5e02\u5340%.1f\u8ddd\u96e2\u4e0a\u9650\u8abf\u9ad8\u8ddd\u96e2\u53ef\u770b",
                                DateFormats.currentTime(), result.getDistance() / 1000.0F, cityMax * dispatch.getDistanceRatio()));
                        DispatchHelper.setLastHintTime(System.currentTimeMillis());
                    }
                    return;
                }
                if (dispatch.getAreaType() >= 40 && !DispatchHelper.isWithinDistance(result.getDistance(), suburbMax, dispatch.getDistanceRatio())) {
                    dispatch.setFilterFlag("e");
                    EventReporter.report(DphTaskManager.this, dispatch);
                    if ((2.0F + suburbMax) * 1000.0F >= result.getDistance() && DispatchHelper.canShowHint()) {
                        DphTaskManager.this.showToast(String.format(Locale.TRADITIONAL_CHINESE,
                                "\u25bc%s \u55ae%.1f\u516c\u91cc\u8d85\u904e\u90ca\u5916%.1f\u8ddd\u96e2\u4e0a\u9650\u8abf\u9ad8\u8ddd\u96e2\u53ef\u770b",
                                DateFormats.currentTime(), result.getDistance() / 1000.0F, suburbMax * dispatch.getDistanceRatio()));
                        DispatchHelper.setLastHintTime(System.currentTimeMillis());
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
        // Only RouteFetchTask accepts a start point and route option. Other tasks use just the
        // origin and destination.
        if (task instanceof RouteFetchTask) {
            RouteFetchTask fetchTask = (RouteFetchTask) task;
            fetchTask.setStartPoint(dispatch.getStartPoint());
            fetchTask.setRouteOption(dispatch.getRouteOption());
        }
        task.setOrigin(new LatLng(AppState.getLatitude(), AppState.getLongitude()));
        task.setDestination(dispatch.getDestination());
        task.start();
    }

    public void notifyWithSound(String title, String message, String sound) {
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
                AppState.popupInfo = (JSONObject) pendingList.get(0);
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
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notifyWithIntent(title, message, "getWork", defaultNotifyId, activity);
        // Pending callbacks are dropped first, so each new work notification restarts the 15 s
        // countdown to resetDispatch.
        handler2.removeCallbacksAndMessages(null);
        handler2.postDelayed(() -> resetDispatch(), 15000L);
    }

    public void resetDutyState() {
        // The running wait timer is cancelled before the new one is started in either branch.
        cancelWaitTimer();
        AppState.driverStatus = -2;
        MutableLiveData statusLive = AppState.driverStatusLive;
        statusLive.postValue(-2);
        AppState.breakStage = 0;
        AppState.queueIndex = 0;
        // Prefs are cleared before the hurry and abort values are written back, so those two
        // survive the clear.
        AppPrefs.clear(prefs);
        // With linkState 1 the status ends at -1 and a 15 s "waitBA1" wait starts. Otherwise it
        // stays -2 and a 30 s "waitLink" wait starts.
        if (AppState.linkState == 1) {
            sendRaw("ADPID/" + AppState.driverPid + "//" + getString(2131886375));
            sendRaw("Abt");
            sendRaw("Abr");
            onLinkReset();
            AppState.driverStatus = -1;
            statusLive.postValue(-1);
            AppState.showHurry = 0;
            AppState.showAbort = 0;
            AppState.hurryCount = 0;
            AppState.hurrySent = false;
            AppState.flagText = "";
            AppPrefs.putInt(prefs, "sts_show_hurry", AppState.showHurry);
            AppPrefs.putInt(prefs, "sts_show_abort", AppState.showAbort);
            clearTimers();
            AppState.workList.clear();
            AppState.workNote = "";
            startWaitTimer(15L, "waitBA1");
        } else {
            startWaitTimer(30L, "waitLink");
        }
        sendCommand("STS", "");
        AppState.workState.reset();
        // Fare and estimate objects are replaced rather than cleared, so references kept elsewhere
        // still hold the old values.
        AppState.estimate = new EstimateResult();
        AppState.apiClient = new FareInfo();
        AppState.dphFare = new DphFare();
        AppState.ignoreOffCarAddress = false;
        AppState.ignoreOffCarAddressTimestamp = 0L;
        AppState.offCarAddress = "";
        PrefsHelper.putBoolean(this, PrefsHelper.PREF_VARS, "ignoreOffCarAddress", AppState.ignoreOffCarAddress);
        PrefsHelper.putLong(this, PrefsHelper.PREF_VARS, "ignoreOffCarAddressTimestamp", AppState.ignoreOffCarAddressTimestamp);
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_answer_wid", "");
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_go_answer_wid", "");
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_wait_answer_wid", "");
        PrefsHelper.putString(this, PrefsHelper.PREF_VARS, "auto_late_answer_wid", "");
    }

    public void removeWorkId(String workId) {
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
        handleEvent("Take oldest pop to show. ("
                + (popup == null ? "No Data" : popup.optString("workid")) + ")");
    }
}
