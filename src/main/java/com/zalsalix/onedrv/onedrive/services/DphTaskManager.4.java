package com.zalsalix.onedrv.onedrive.services;

import app.config.AppState;
import app.config.EventReporter;
import app.config.PrefWriter;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.DispatchMessageTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListTask;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;

import app.api.AudioRecorder;
import app.api.DateFormats;
import app.api.PrefsHelper;
import app.api.SocketMessages;
import app.api.TripPrefs;
import app.api.UpdatePointTask;
import app.command.AppCommands;
import app.dispatch.DispatchMessage;
import app.driver2.JoinCheckTask;
import app.errors.CrashLog;
import app.event.StatusEvent;
import app.dph.task.WorkTask;
import app.dph.work.StateSyncTask;
import app.fare2.PaymentUpdateTask;
import app.fare2.VoucherQueryTask;
import app.voucher.ReassignQueryApi;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;

public class DphTaskManager extends Service {
    private final String tag = DphTaskManager.class.getSimpleName();
    public static int defaultNotifyId = 110001;
    public static volatile int popupState = 0;

    private static final String CMD_LINK = "LINK";
    SharedPreferences prefs;

    private final ArrayList pendingList;
    private ReadyListener dialogListener;
    private UiListener uiListener;
    private MessageListener messageListener2;
    private BookingListener bookingListener;
    private ActionCallback arrivalListener;
    Handler handler2;
    private SoundListener stateListener;
    private DataListener bidStatusListener;
    private ActionListener gListener;
    private PendingTaskHandler jobListener;
    private EventBus eventBus;
    private final HashMap countdownTimers;
    private Handler timerHandler;
    private final HashSet pendingIds = new HashSet<>();
    boolean isWaiting;
    MediaPlayer alertPlayer;
    MediaPlayer alertPlayer2;
    AudioRecorder countdownTimer;

    /**
     * Timers are stopped first so no earlier wait fires during reconnection. With mapState 1,
     * observers see -5 and then -4 before the handshake is sent.
     */
    private void restartLink() {
        this.stopAllTimers();
        AppState.loginStatus = -5;
        AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
        if (AppState.mapState == 1) {
            AppState.loginStatus = -4;
            AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
            // The wait starts before the handshake commands, so a reply cannot arrive before its
            // timeout is armed.
            this.startWait(20L, "waitBA1CS");
            this.sendCommand("AV/android/123driver/1.10.94/1109410");
            this.sendCommand("ADPID/" + AppState.pageNine + "//" + this.getString(2131886375));
            this.sendCommand("A1CS");
        } else {
            this.startWait(20L, "waitLink");
        }
        this.sendStatusMessage("STS", "");
    }

    private void handleLinkCheck(JSONObject jSONObject) {
        if (AppState.mapState == 1) {
            // At -2 or -5 a bare LINK is sent instead of the full handshake.
            if (AppState.loginStatus != -2 && AppState.loginStatus != -5) {
                this.sendCommand("AV/android/123driver/1.10.94/1109410");
                this.sendCommand("ADPID/" + AppState.pageNine + "//" + this.getString(2131886375));
                this.sendCommand("A1CS");
                this.startWait(20L, "waitBA1CS");
                this.sendStatusMessage("STS", "");
            } else {
                this.sendStatusMessage(CMD_LINK, "");
            }
        }
    }

    /**
     * Synchronized so concurrent callers do not interleave popup handling. With no popup info,
     * popupState returns to 0 and nothing is shown.
     */
    private synchronized void checkPopupInfo() {
        if (AppState.popupInfo == null) {
            popupState = 0;
            Log.d("POPUP_INFO", "popupState = no push & no popup info");
            return;
        }
        UiListener listener = this.uiListener;
        if (listener != null) {
            listener.showPopup();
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
                    this.sendStatusMessage("ONCAR", "");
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
                    this.sendStatusMessage("OFFCAR", "");
                }
                // The pending city message is shown once, then the flag is cleared. The cleared
                // value is written to prefs below.
                if (AppState.cityFlag == 1) {
                    this.showWarningMessage(AppState.accountIdAlt);
                    AppState.cityFlag = 0;
                }
                AppState.gpsTime = 0L;
                AppState.localStore.clear(this);
                PrefsHelper.putLong(this, PrefsHelper.PREFS_NAME, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
                if (!AppState.isLoggedIn()) {
                    this.suggestZones();
                }
            }
            this.broadcastState(AppState.workStatus);
            PrefWriter.putInt(this.prefs, "sts_meter_state", AppState.workStatus);
            PrefWriter.putInt(this.prefs, "sts_urgent_msg_offcar", AppState.cityFlag);
            this.sendStatusMessage("STS", "");
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
    }

    private void handleWorkNotify(JSONObject jSONObject) {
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

        PendingIntent pintent = PendingIntent.getActivity(
                this, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notifyWithIntent(strLevel, addr, "getWork", defaultNotifyId, pintent);
        // The sound is chosen by the "baby" field, not by "stage".
        if (baby.equals("award"))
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

    private void queryTripInfo(long tripId, int retryCount) {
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

                queryTripInfo(tripId, retryCount + 1);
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

                if (info.hasBh5Time()) {
                    tripPrefs.saveBh5(DphTaskManager.this, info.getBh5GpsY(), info.getBh5GpsX(), info.getBh5Time());
                }

                if (info.hasOffTime()) {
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

    private void handleReservationBid(JSONObject jSONObject) {
        try {
            JSONObject bData = jSONObject.getJSONObject("data");
            String strWorkId = bData.getString("bid_workid");
            PrefWriter.putString(this.prefs, "bid_workid", AppState.flagText);
            this.sendCommand("AB2/" + AppState.flagText + "/" + DateFormats.currentTimestamp());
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
            this.stopAllTimers();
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
                this.sendStatusMessage("STS", "");
            } else {
                String strIgnPushMessage = bData.getString("datetime");
                // "datetime" must have at least 12 characters, split 4/2/2/2/2 into "YYYY/MM/DD
                // HH:mm". A shorter value throws StringIndexOutOfBoundsException, which the
                // JSONException handler does not catch.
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
                            DphTaskManager.this.sendMessageToActivity(SocketMessages.dphTypedMessage("PP", "7", "B2"));
                        }
                    }
                });
                ((CountDownTimer) this.countdownTimers.get(bData.getString("bid_workid"))).start();
                this.storeBidInfo(JSONObj);
                Log.d(this.tag, "buz_param " + AppState.counterH + "buz_time " + AppState.counterI);
                // The countdown is enabled when either buzz parameter is 0.
                this.setCountdownEnabled(AppState.counterH == 0 || AppState.counterI == 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void forwardRecord(String epString, String arg, String type, UpdatePointTask.Callback callback) {
        this.sendRecord(epString, arg, type, callback);
    }

    private void forwardRecordUntracked(String epString, String arg, String type, UpdatePointTask.Callback callback) {
        this.sendRecordUntracked(epString, arg, type, callback);
    }

    private void enterRestState(JSONObject jSONObject) {
        // -3 is the rest state. The queue position is cleared with it.
        AppState.loginStatus = -3;
        AppState.loginStatusData.postValue(Integer.valueOf(AppState.loginStatus));
        AppState.queueIndex = 0;
        this.showAlertMessage("\u9032\u5165\u4f11\u606f\u72c0\u614b\uff0c\u4e0d\u53d7\u6d3e\u9063");
        this.sendStatusMessage("STS", "");
        AppState.userActive = true;
    }

    private void playRawSound(String fileName, int loopCount) {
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

    private void syncState(JSONObject jSONObject) throws JSONException {
        // State is synced only when mapState is 1.
        if (AppState.mapState == 1) {
            new StateSyncTask(this, jSONObject);
        }
    }

    private void enterQueueState(JSONObject jSONObject) {
        this.stopAllTimers();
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
            this.startWait(1200L, "waitB1");
            this.sendStatusMessage("STS", "");
            this.playBeep();
        } catch (JSONException e) {
            CrashLog.logException(e);
        }

        AppState.mapFlag = false;
        PrefWriter.putBoolean(this.prefs, "FAST_GPS_ON", AppState.mapFlag);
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
            this.postToHandler(AppCommands.listBidEvents(false, false).message);
        }
        (new DispatchMessageTask()).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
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

    private void processDownCommand(JSONObject jSONObject) throws JSONException {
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

    private void handlePopupFinished(JSONObject jSONObject) {
        // Reset before processPopup, so the next queued popup can be shown.
        popupState = 0;
        Log.d("POPUP_INFO", "popupState = no push & PF");
        Log.d("Boolean1_PF", "(" + MainActivity.isInForeground + "," + !DphPopupActivity.isShowing + "," + popupState + "," + this.pendingList.size() + ")");
        this.handleEvent("RECV PF.");
        // Back-dated by 5000 ms, so the list end time counts as already 5 s in the past.
        AppState.setListEndTime(System.currentTimeMillis() - 5000L);
        this.processPopup();
    }

    private void startRecording() {
        if (this.countdownTimer == null) {
            this.countdownTimer = new AudioRecorder(this);
        }
        this.countdownTimer.startRecording();
    }

    private void removeLowLevelPopups(String name) {
        // "Bx2" is the lowest level and removes nothing. "BP" removes queued "Bx" and "Bx2"
        // entries, "Bx" removes "Bx2", and any other name removes nothing but still triggers
        // handleEvent.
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
            this.handleEvent("remove low level pop.");
        }
    }

    public interface UiListener {
        void showIdle();

        void dismissDialog();

        void onCommand(String action, JSONObject data);

        void showMessage(String message);

        void showLabel(String text);

        void showDialog(Fragment dialog);

        int getState();

        void navigateTo(String tab);

        void hideKeyboard();

        void onReassignResult(ReassignQueryApi.ReassignQueryResult result);

        void onDispatchMessage(DispatchMessage message);

        void showStatus(String text);

        void onBidEnd();

        void onJoinChecked(JoinCheckTask.JoinCheckResult result);

        void showConfirm(String title, String message, String ok);

        void showPopup();

        void onToggle(boolean enabled, String text);

        void showProgress(String title, String message, int progress);

        void showNotice(String title, String message);

        void showWarning(String title, String message);

        void showHint(String text);

        void attachHost(DialogFragment host);

        void clearView();

        void clearPanel();

        void hideAll();

        void applyData(JSONObject data);

        void showAlert(String title, String message);
    }

    public interface PendingTaskHandler {
        boolean canHandle(String arg);

        boolean isActive();

        void onMessage(String arg, String arg1);

        void onReset();

        void logEvent(String arg, String arg1, String arg2);

        String getSessionId();
    }

}
