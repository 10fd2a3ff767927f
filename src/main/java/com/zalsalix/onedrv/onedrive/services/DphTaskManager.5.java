package com.zalsalix.onedrv.onedrive.services;

import android.app.Service;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.LastCancelAddressTask;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import app.dph.task.AreaMessageTask;
import commands.Bd2CommandTask;
import commands.BdCommandTask;
import commands.BdyCommandTask;
import app.dph.task.EtaDurationTask;
import commands.LwidEndTask;
import app.api.FixFareTask;
import common.PrefsHelper;
import app.api.SocketMessages;
import app.config.AppState;
import config.ConfigHelper;
import data.RouteCleaner;
import dispatch.DispatchTask;
import org.greenrobot.eventbus.EventBus;
import events.StatusEvent;
import java.util.ArrayList;
import app.driver2.JoinCheckTask;
import app.errors.CrashLog;
import org.json.JSONException;
import org.json.JSONObject;

import taxi.popup.AutoPopupHandler;
import taxi.popup.BxPopupHandler;
import taxi.popup.OneBidPopupHandler;
import popup.PopupAmountHandler;
import popup.PopupCodeHandler;
import popup.PopupCountHandler;
import popup.PopupFlagHandler;
import taxi.popup.PopupPressHandler;
import taxi.popup.PopupReportHandler;
import popup.PopupTimeHandler;
import popup.SpecialPopupHandler;
import taxi.popup.SubCarPopupHandler;
import app.voucher.ReassignQueryResult;
import app.site.SiteLookupTask;
import app.ui.MapFragment;
import androidx.fragment.app.DialogFragment;

public class DphTaskManager extends Service {
    private final String tag = DphTaskManager.class.getSimpleName();
    public static int NOTIFICATION_ID = 110000;
    private EventBus eventBus;

    private UiListener uiListener;
    private ReadyListener dialogListener;
    private PowerCutListener powerCutListener;
    private JsonCallback callbackListener;
    private PopupListener dispatchListener2;
    private BookingListener bookingListener;
    private SoundListener stateListener;
    private DispatchListener2 detailListener;

    private Handler timerHandler;
    private Handler uiHandler;
    private final ArrayList pendingList;
    FixFareTask.Callback currentSession;
    MediaPlayer alertPlayer2;
    SharedPreferences prefs;


    public interface PopupListener {
        void onRefresh();

        void onTextMessage(String str, String str2);

        void onArrived();

        void onCleared();

        void onShown();

        void onClosed();

        void onPaused();

        void onResumed();

        void onDataReceived(JSONObject jSONObject);
    }

    public interface BookingListener {
        void onAccepted();

        void onCancelled();

        void onFinished();

        void onStarted();

        void onUpdated();

        void onLocationChanged(LatLng latLng, double d, String str);

        void onReset();
    }

    public interface PowerCutListener {
        void onPowerCut();
    }

    public interface UiListener {
        void showIdle();

        void onHidden();

        void onCommand(String str, JSONObject jSONObject);

        void dismissDialog();

        void onConfirm(String str, String str2);

        void applyData(JSONObject jSONObject);

        void onBidResult(ReassignQueryResult reassignQueryResult);

        void onEventText(String str, String str2);

        void showProgress(String str, String str2, int i);

        void showMessage(String str);

        void showWarning(String str, String str2);

        void showLabel(String str);

        void showConfirm(String str, String str2, String str3);

        void onMainTitle(String str);

        void onMainHint(String str);

        void onMainToggle(boolean z, String str);

        void clearView();

        void navigateTo(String str);

        void showFragment(Fragment fragment);

        void hideAll();

        void hideKeyboard();

        void clearPanel();

        void showFragmentManager(DialogFragment h_2Var);

        int getState();

        void onLocationTick(DispatchTask.DispatchMessage dMessage);

        void onOrderAccepted(JoinCheckTask.JoinCheckResult joinCheckResult);

        void onBidEnd();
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
                // State -3 keeps the driver on duty only if the user was active within the last 60
                // 000 ms (one minute). After that, it falls back to a full duty reset.
                if (AppState.userActive && System.currentTimeMillis() < AppState.userTime + 60000) {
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
        sendStateMessage("STS", "");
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
                handleBrCommand(jSONObject);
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
                new AreaMessageTask(this, jSONObject, dispatchListener2).sendAreaMessage();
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
        clearWaitState();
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
        ConfigHelper.putInt(prefs, "hurry_delay", AppState.counterK);
        sendStateMessage("STS", "");
        if (dispatchListener2 != null) {
            dispatchListener2.onArrived();
        }
        // The arrival notice goes to the chat for the current bid work id.
        ChatManager.getInstance().publishTextMsg(AppState.flagText, false, "系統: 司機已到上車點，請速上車");
    }

    private void dispatchByState(JSONObject jSONObject, String str) throws JSONException {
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
            sendStateMessage("STS", "");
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
            startForegroundNotification(NOTIFICATION_ID);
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
                    resetPopup();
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
}
