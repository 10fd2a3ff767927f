package com.zalsalix.onedrv.onedrive.services;

import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.FixFareTask;
import api.PrefsHelper;
import app.api.SocketMessages;
import api.WorkIdHelper;

import bank.BankAccountInfo;
import bank.BankAccountTask;

import app.config.AppState;

import app.errors.CrashLog;

import dispatch.DispatchTask;

import feature.FeatureChecker;
import feature.FeatureFlag;

import license.LicenseSkillFragment;

import model.PakRef;

import payment.OffsetItem;
import payment.PollingOffsetItem;
import payment.QrItem;
import payment.SignItem;

import app.settings.SpecialtySettingsFragment;

import app.signing.OrderFlowCallback;
import app.signing.SigningFragment;

import tutorial.PromoteFeeFragment;

import ui.BankAccountFragment;
import app.ui.QrDetailFragment;
import app.ui.WebPageFragment;

import app.driver2.JoinCheckTask;

import app.voucher.ReassignQueryResult;

import wallet.WalletFragment;
import androidx.fragment.app.DialogFragment;

public class DphTaskManager extends Service {

    // UI 操作透過此 listener
    private UiListener uiListener;
    private TaskListener taskListener;
    private UpdateListener firstUpdateListener;
    private UpdateListener secondUpdateListener;
    private ResultListener resultListener;
    private GeneralListener generalListener;
    private HeaderListener headerListener;
    private ViewListener viewListener;
    private ListListener listListener;

    /**
     * getState returns the id of the page on screen, which is compared with R.id values when
     * counters are updated.
     */
    public interface UiListener {
        void applyData(JSONObject data);
        void onMainTitle(String title);
        void onMainHint(String hint);
        void onEventText(String svcId, String stGroup);
        void onMainToggle(boolean visible, String comData);
        void onOrderAccepted(JoinCheckTask.JoinCheckResult result);
        void onBidResult(ReassignQueryResult result);
        void showLabel(String text);
        void showProgress(String value, String total, int index);
        void onBidEnd();
        void showFragment(Fragment fragment);
        void showFragmentManager(DialogFragment fragment);
        void onCommand(String command, JSONObject data);
        void onLocationTick(DispatchTask.DispatchMessage message);
        void onHidden();
        void clearView();
        void clearPanel();
        void dismissDialog();
        void showText(String msg);
        void showWarning(String message, String color);
        void showConfirm(String title, String message, String button);
        void showIdle();
        void hideAll();
        void hideKeyboard();
        int getState();
        void onConfirm(String taskId, String message);
        void navigateTo(String page);
    }


    /**
     * It is static and volatile, so every instance and thread reads the latest value.
     */
    public static volatile int popupState;

    private final HashSet pendingIds = new HashSet<>();
    /**
     * Timers are stored by workid; each value is a CountDownTimer.
     */
    private final HashMap countdownTimers;

    /**
     * The order matters here. The previous work id's task is cleared before currentWorkId is
     * overwritten, and the request for the new id is sent before the remaining fields are read. If
     * msg1, msg2, ctype or timeout is missing, the request has already gone out and no dialog is
     * shown.
     */
    private void handlePaymentCommand(JSONObject json) {
        try {
            clearTask(AppState.currentWorkId);
            clearTasks();
            AppState.payDialogState = 1;
            uiListener.dismissDialog();
            AppState.currentWorkId = json.getJSONObject("data").getString("workid");
            sendRequest("ABbtnpop/" + AppState.currentWorkId + "/0");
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
            clearTask("ABbtn");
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
    private double parseDoubleOrDefault(String str, double defaultValue) {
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
        target.put("giveupKey", data.optString("giveupKey", "放棄"));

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

    FixFareTask.Callback currentOrder;
    private void runAsyncTask(String wId, FixFareTask.Callback callback) {
        new FixFareTask(wId, callback).start();
    }

    MediaPlayer alertPlayer3;
    boolean playerPrepared;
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
        alertPlayer3.setOnPreparedListener(DphTaskManager::playSound);
        alertPlayer3.setOnCompletionListener(DphTaskManager.this::playIfEnabled);
    }


    /**
     * A counter is changed only when its page is not the one on screen. With "count" present the
     * value is set directly. Without it the counter goes up by one, e.g. 3 becomes 4, while a
     * counter never set before starts at 0, not 1.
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
                if (type == R.id.MainpageFragment && currentState != R.id.MainpageFragment) {
                    AppState.getBookingCounter().postValue(value);
                } else if (type == R.id.LimitReachPopup && currentState != R.id.LimitReachPopup) {
                    AppState.getPendingCounter().postValue(value);
                } else if (type == R.id.DeviceSelectionFragment && currentState != R.id.DeviceSelectionFragment) {
                    AppState.getCompletedCounter().postValue(value);
                }
            } else {
                if (type == R.id.MainpageFragment && currentState != R.id.MainpageFragment) {
                    Integer cur = (Integer) AppState.getBookingCounter().getValue();
                    AppState.getBookingCounter().postValue(cur != null ? cur + 1 : 0);
                } else if (type == R.id.LimitReachPopup && currentState != R.id.LimitReachPopup) {
                    Integer cur = (Integer) AppState.getPendingCounter().getValue();
                    AppState.getPendingCounter().postValue(cur != null ? cur + 1 : 0);
                } else if (type == R.id.DeviceSelectionFragment && currentState != R.id.DeviceSelectionFragment) {
                    Integer cur = (Integer) AppState.getCompletedCounter().getValue();
                    AppState.getCompletedCounter().postValue(cur != null ? cur + 1 : 0);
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
                builder.appendQueryParameter("drvSet", AppState.mapCount);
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
                bankAccountTask.setCallback(new AsyncTask.TaskCallback<BankAccountInfo>() {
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
                    public void onFailure(BankAccountInfo r, String state, String error, Exception e) {
                        getUiListener(DphTaskManager.this).onMainTitle("帳號");
                    }
                });
                // A new single-thread executor is created for each request.
                bankAccountTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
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
                if(FeatureChecker.isFeatureEnabled(FeatureFlag.USE_DPH_FUNCTION_123_SKILL)){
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
                JoinCheckTask joinCheckTask = new JoinCheckTask(this, PakRef.fromJson(param), new AbsAsyncTask.ResultCallback<JoinCheckTask.JoinCheckResult>() {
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


    MediaPlayer alertPlayer;
    boolean isWaiting;
    private void loadAlertSound(String resName) {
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

        if (AppState.loginState == 1 && AppState.bindState == 0 && AppState.loginStatus == 0) {
            setBackground(false);
        } else if (AppState.loginState == 1 && AppState.bindState == 0 && AppState.networkHelper.getCurrent() != null && AppState.networkHelper.getPoints().size() >= 2) {
            checkArrival(offsetLng, offsetLat);
        } else if (AppState.loginState == 1 && AppState.bindState == 0 && AppState.networkHelper.getCurrent() != null && AppState.networkHelper.getPoints().size() < 2) {
            setBackground(false);
        } else if (AppState.loginState == 0 && AppState.bindState == 1) {
            reportStandby(false);
        } else if (AppState.loginState == 2) {
            // In login state 2, trip state 5 needs more than one route point to check arrival.
            // Otherwise it falls back to the timeout check, but only after a GPS update.
            if (AppState.bindState == 0 && AppState.loginStatus == 1 && AppState.tripState == 5) {
                if (AppState.networkHelper.getCurrent() != null && AppState.networkHelper.getPoints().size() > 1) {
                    checkArrival(offsetLng, offsetLat);
                } else if (AppState.gpsUpdated) {
                    checkTimeout();
                }
            } else if (AppState.bindState == 0 && AppState.isStateZeroOrEight()) {
                checkTimeout();
            }
        }
    }

}
