/*
 * Hosts the tabbed main screen and is the UI listener that the DphTaskManager, dialogs and session
 * code call back into. Navigation, dialog-fragment and dialog requests that arrive while isActive
 * is false are queued in pendingActions, pendingFragments and pendingDialogs, and onResume replays
 * them in order. Tab fragments live in a FragmentNavigator that initBottomBar builds once; its bar
 * listeners map tab ids to navigator indexes, and its badges follow AppState counters. onResume
 * also raises the startup prompts, dispatches arrive through onLocationTick and clearView, and the
 * help button builds a JSON payload that HelpWebCallback turns into a web page.
 */
package com.zalsalix.onedrv.onedrive;

import app.chat.ChatStateManager;
import app.post.BackKeyHandler;
import events.EventMessage;
import events.StatusEvent;
import app.device.BleDeviceInfo;
import app.widget.HelpButtonView;

import app.config.AppState;
import app.config.ListType;
import app.config.EventReporter;
import app.dialog.AlertDialogFactory;
import app.dialog.ButtonDialog;
import app.dialog.ChangedDestinationDialogs;
import app.dialog.ConfirmDialog;
import app.dialog.CountdownDialog;
import app.dialog.ErrorDialog;
import app.dialog.ImagePagerDialog;
import app.dialog.MessageDialogBuilder;
import app.dialog.MessageDialogs;
import app.dialog.OpenApiDialog;
import app.dialog.TransactionResultDialogs;
import app.dialog.TtsCallDialog;
import app.dialog.UpdateDialogFactory;
import app.dialog2.PaymentTaskFragment;
import app.driver2.JoinCheckTask;
import app.zone.ZoneItem;
import app.chat2.MqttManager;
import app.ble.BleScanService;
import app.rating.RatingFragment;
import app.dispatch.DispatchMessage;
import app.command.AppCommands;
import app.errors.CrashLog;
import app.message.MessageTab;
import app.api.NavigationHelper;
import app.api.OrientationHelper;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.SocketMessages;
import app.api.TtsUtil;
import app.api.WebViewHelper;
import app.resources.SessionListener;
import app.signing.OrderFlowCallback;
import app.voucher.PopupLauncher;
import app.voucher.ReassignQueryApi;
import app.ui.CashPaymentFragment;
import app.ui.Closeable;
import app.ui.HomeMapFragment;
import app.ui.HomePagerFragment;
import app.ui.RequestTask;
import app.ui.Refreshable;
import app.ui.ReserveFragment;
import app.ui.SettingsFragment;
import app.databinding.WebBottomBarBinding;
import app.navigation.FragmentNavigator;
import app.functions.AppFunctions;
import loading.LoadingDialogFactory;
import app.driver.DriverFragment;
import app.wallet.WalletFragment;
import app.survey.SurveyFragment;
import app.promote.PromoteFeeFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.zalsalix.onedrv.onedrive.chatting.activity.ChatActivity;
import com.zalsalix.onedrv.onedrive.chatting.activity.ChatListActivity;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.services.SocketService;
import com.zalsalix.onedrv.onedrive.services.TaxiMeterBleService;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import com.roughike.bottombar.BottomBarTab;
import com.google.android.gms.location.LocationSettingsRequest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity implements DphTaskManager.UiListener, OpenApiDialog.ConfirmListener, SessionListener {
    /**
     * Set by showAlertList once the startup alert pager is posted, so later onResume passes skip
     * it; only resetDialogFlags clears it, together with dailyMessageShown and rateShown.
     */
    public static boolean dialogShowing;
    public static boolean dailyMessageShown;
    public static boolean rateShown;
    /** Set when the driver asks from the map to change the drop-off address. */
    public static boolean destinationChangeRequested;
    private final String tag = MainActivity.class.getSimpleName();
    /**
     * Permission flags read through hasPermission. checkPermissions fills them in onCreate, and
     * onRequestPermissionsResult sets one to true when request code 34, 35 or 36 is granted. They
     * are volatile static fields, so a write is visible to every thread.
     */
    public static volatile boolean smsPermission;
    public static volatile boolean phonePermission;
    public static volatile boolean locationPermission;
    /**
     * While true, SHOW_TOAST events are dropped; onRequestPermissionsResult clears it for the
     * request codes it does not forward to a fragment.
     */
    private static volatile boolean permissionRequesting;
    private WebBottomBarBinding binding;
    private DphTaskManager taskManager;
    private EventBus eventHub;
    /**
     * The tab fragments are created once per activity. initBottomBar registers them in the order
     * homeTab, messageTab, walletTab, mapTab, rewardTab, so tab clicks select them by index 0 to
     * 4. backKeyHandler becomes index 5 only when AppState.midCode is "1".
     */
    private final HomeMapFragment homeTab = HomeMapFragment.create();
    private final MessageTab messageTab = new MessageTab();
    private final ReserveFragment walletTab = new ReserveFragment();
    private final SettingsFragment rewardTab = SettingsFragment.newInstance();
    private final HomePagerFragment mapTab = new HomePagerFragment();
    private final BackKeyHandler backKeyHandler = BackKeyHandler.create();
    private Handler uiHandler;
    /**
     * True from onStart/onResume until onPause. handleResolution also clears it while the
     * location-settings dialog is up. Many UI requests check it to choose between acting now and
     * queueing for onResume.
     */
    public static boolean isActive;
    private FragmentNavigator navigator;
    public static boolean resultReceived = true;
    /**
     * True when the orientation saved in preferences did not match the current one in onCreate;
     * while it is set, the night-mode step and onResume's prompts are skipped.
     */
    public static boolean orientationChanged = false;
    private BottomBar bottomBarView;
    /**
     * Navigation requests made while inactive, replayed first-in first-out by onResume through
     * handleNavEntry. Every access in this class is synchronized on the list.
     */
    private final ArrayList<NavEntry> pendingActions = new ArrayList<>();
    /**
     * DialogFragments from showFragmentManager that arrived while inactive; onResume shows them
     * under the tag "dialog".
     */
    private final ArrayList<DialogFragment> pendingFragments = new ArrayList<>();
    /**
     * Plain dialogs from queueDialog that arrived while inactive; onResume shows them after the
     * navigation and fragment queues are drained.
     */
    final ArrayList<Dialog> pendingDialogs = new ArrayList<>();
    SpeechResultListener speechListener;
    /**
     * Set after setContentView in onCreate and cleared in onDestroy; initBottomBar refuses to run
     * before the binding's bottom bar exists.
     */
    boolean layoutReady = false;
    Dialog promptDialog, infoDialog, noticeDialog, warningDialog, alertDialog;
    Toast toast;
    TtsCallDialog autoAnswerDialog;
    /**
     * The onCreate bundle, kept so initBottomBar can hand it to FragmentNavigator.restore once the
     * bar is built.
     */
    Bundle savedState;
    /**
     * Requested bottom-bar visibility, remembered while the bar does not exist yet; initBottomBar
     * applies it when it builds the bar.
     */
    private boolean bottomBarVisible = true;
    /**
     * helpJson is the payload whose page the web view last loaded, and helpPayload is the one the
     * help button would send. onHelpClick reuses the page only when both point to the same object.
     */
    private JSONObject helpJson = null;
    private JSONObject helpPayload = null;
    private HelpButtonView helpButton;
    private TaxiMeterBleService bleService;
    /**
     * Intent extras waiting to become a jumpTab command, either in openPendingPage after onCreate
     * or directly in onNewIntent.
     */
    private Bundle pendingExtras = null;

    // --- BLE Service connection ---

    private final ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Keeps the bound service and registers bleCallback on it; onDestroy removes the
            // callback and unbinds.
            bleService = (TaxiMeterBleService) ((BleScanService.LocalBinder) service).getService();
            bleService.addCallback(bleCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // --- BLE callback ---

    TaxiMeterBleService.BleCallback bleCallback = new TaxiMeterBleService.BleCallback() {
        @Override
        public void onDeviceFound(BleDeviceInfo info) {
        }

        @Override
        public void onConnectError(int errorCode, int msgId) {
            // Only a positive error code reported with message id -2 produces the failure dialog;
            // every other error is ignored here.
            if (errorCode > 0 && msgId == -2) {
                runOnUiThread(this::showConnectFailed);
            }
        }

        private void showConnectFailed() {
            // The message names the device that the bound service currently holds.
            MessageDialogs.showMessage(MainActivity.this, "連線失敗",
                    "確定「" + bleService.getDevice().getName() + "」已開啟且位於通訊範圍內").show();
        }
    };

    /**
     * Package-level accessors that let HelpWebCallback reach the binding, the help button and the
     * help payload, and record which payload has been loaded.
     */
    static WebBottomBarBinding bindingOf(MainActivity activity) {
        return activity.binding;
    }

    static HelpButtonView helpButtonOf(MainActivity activity) {
        return activity.helpButton;
    }

    static JSONObject helpPayloadOf(MainActivity activity) {
        return activity.helpPayload;
    }

    static void setHelpJson(MainActivity activity, JSONObject json) {
        activity.helpJson = json;
    }

    /**
     * Registers the activity with the default EventBus so onStatusUpdate receives StatusEvents on
     * the main thread; releaseEventHub undoes this in onDestroy.
     */
    private void initEventHub(Activity activity) {
        eventHub = EventBus.getDefault();
        eventHub.register(activity);
    }

    /**
     * Posts a debug command carrying {"activity":"MainActivity","state":state} for each lifecycle
     * step that calls it; a JSONException only prints its stack trace.
     */
    private void logLifecycle(String state) {
        JSONObject data = new JSONObject();
        try {
            data.put("activity", "MainActivity");
            data.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "UI", data, false, false));
    }

    /**
     * Replays one queued request from onResume. onResume runs on the UI thread with isActive
     * already true, so runOnUiThread runs popBackStack, hideAll and showFragment at once instead
     * of queueing them again, and entries take effect in queue order.
     */
    private void handleNavEntry(final NavEntry entry) {
        if (entry.type.equals("POP")) {
            popBackStack();
        } else if (entry.type.equals("POP_ROOT")) {
            hideAll();
        } else if (entry.type.equals("PUSH")) {
            showFragment(entry.fragment);
        } else if (entry.type.equals("PUSH_TAB")) {
            bottomBarView.selectTabWithId(entry.tabId);
        }
    }

    /**
     * One queued navigation request. type is POP, POP_ROOT, PUSH or PUSH_TAB; fragment is used
     * only by PUSH and tabId only by PUSH_TAB.
     */
    class NavEntry {
        String type;
        Fragment fragment;
        int tabId;

        NavEntry(String type, Fragment fragment) {
            this.type = type;
            this.fragment = fragment;
        }

        NavEntry(String type, int tabId) {
            this.type = type;
            this.tabId = tabId;
        }
    }

    private void initBottomBar() {
        // Builds the bar only once, and only after the layout exists and while the activity is
        // active. onStart and the permission result both call this method; later calls return
        // here.
        if (navigator != null || bottomBarView != null || !layoutReady || !isActive) return;
        Log.d(tag, "INIT BOTTOM BAR");
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeTab);
        fragments.add(messageTab);
        fragments.add(walletTab);
        fragments.add(mapTab);
        fragments.add(rewardTab);
        // The back-key handler joins as index 5 only when midCode is "1". That is also the only
        // case in which onKeyDown forwards keys to it and in which switchToPostTab's index 5
        // exists.
        if (AppState.midCode.equals("1")) {
            fragments.add(backKeyHandler);
        }
        FragmentNavigator fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), R.id.container);
        fragmentNavigator.setTabs(fragments);
        navigator = fragmentNavigator;
        bottomBarView = binding.bottomBar;
        // Gives the new navigator index 0 and the onCreate bundle, which holds what
        // onSaveInstanceState stored through navigator.saveState.
        fragmentNavigator.restore(0, savedState);
        // Badges follow AppState counters for the activity's lifecycle: bookings go on
        // tab_history, pending items on tab_message, and completed items on tab_query.
        AppState.getBookingCounter().observe(this, value -> updateHomeBadge(value));
        AppState.getPendingCounter().observe(this, value -> updateOrderBadge(value));
        AppState.getCompletedCounter().observe(this, value -> updateChatBadge(value));
        final AppFunctions mqttState = AppState.getMqttSession();
        // A FUNCTION_GONE state hides tab_query (getState) or tab_wallet (getAltState) entirely;
        // with FUNCTION_ALERT the tab stays visible, but handleTabClick shows an alert instead of
        // switching.
        if (mqttState.getState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
            bottomBarView.findViewById(R.id.tab_query).setVisibility(View.GONE);
        if (mqttState.getAltState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
            bottomBarView.findViewById(R.id.tab_wallet).setVisibility(View.GONE);
        int visible = bottomBarVisible ? View.VISIBLE : View.GONE;
        bottomBarView.setVisibility(visible);
        bottomBarView.setOnTabSelectListener(selectedTabId -> handleTabClick(mqttState, selectedTabId));
        bottomBarView.setOnTabReselectListener(tabId -> handleTabReselect(tabId));
    }

    /**
     * Maps bar ids to navigator indexes: tab_history 0, tab_message 1, tab_query 2, tab_wallet 3,
     * tab_setting 4. The two gated tabs both show the shared getMessage text when their state is
     * FUNCTION_ALERT.
     */
    private void handleTabClick(final AppFunctions mqttState, int selectedTabId) {
        if (selectedTabId == R.id.tab_history) {
            navigator.selectTab(0);
        } else if (selectedTabId == R.id.tab_query) {
            if (mqttState.getState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                AppFunctions.createAlert(MainActivity.this, mqttState.getMessage()).show();
            } else {
                navigator.selectTab(2);
            }
        } else if (selectedTabId == R.id.tab_message) {
            navigator.selectTab(1);
        } else if (selectedTabId == R.id.tab_wallet) {
            if (mqttState.getAltState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                AppFunctions.createAlert(MainActivity.this, mqttState.getMessage()).show();
            } else {
                navigator.selectTab(3);
            }
        } else if (selectedTabId == R.id.tab_setting) {
            navigator.selectTab(4);
        }
    }

    /**
     * Reselecting the current tab steps back one screen: a Closeable front fragment closes itself,
     * and anything else is popped. An empty stack does nothing.
     */
    private void handleTabReselect(int tabId) {
        if (!navigator.isEmpty()) {
            final Fragment currentFragment = navigator.current();
            if (currentFragment instanceof Closeable) {
                ((Closeable) currentFragment).close();
            } else {
                navigator.pop();
            }
        }
    }

    private void updateHomeBadge(final Integer bookingCount) {
        setBadgeCount(bottomBarView.getTabWithId(R.id.tab_history), bookingCount);
    }

    private void updateOrderBadge(final Integer orderCount) {
        setBadgeCount(bottomBarView.getTabWithId(R.id.tab_message), orderCount);
    }

    private void updateChatBadge(final Integer chatCount) {
        setBadgeCount(bottomBarView.getTabWithId(R.id.tab_query), chatCount);
    }

    /**
     * Caps the badge at 99: a count of 150 shows 99, and a count of 7 shows 7.
     */
    public void setBadgeCount(final BottomBarTab barTab, final int dataCount) {
        barTab.setBadgeCount(Math.min(dataCount, 99));
    }

    /**
     * Switches tab at once when active; otherwise it queues a PUSH_TAB entry that onResume replays
     * through selectTabWithId.
     */
    public void selectTabOrQueue(int tabId) {
        if (isActive) {
            bottomBarView.selectTabWithId(tabId);
        } else {
            synchronized (pendingActions) {
                pendingActions.add(new NavEntry("PUSH_TAB", tabId));
            }
        }
    }

    /**
     * Always hops to the UI thread, where queuePopFallback chooses between popping and queueing.
     */
    public void popBackStack() {
        MainActivity.this.runOnUiThread(this::queuePopFallback);
    }

    @Override
    public void navigateTo(String wid) {
        synchronized (pendingActions) {
            for (int i = 0; i < pendingActions.size(); i++) {
                NavEntry entry = pendingActions.get(i);
                if (entry.fragment instanceof DriverFragment) {
                    Bundle bundle2 = entry.fragment.getArguments();
                    if (bundle2 != null) {
                        DispatchMessage item = (DispatchMessage) bundle2.getSerializable("data");
                        if (item != null && wid.equals(item.getWid())) {
                            pendingActions.remove(entry);
                            AppState.clearPendingDispatch();
                        }
                    }
                }
            }
        }
    }

    /**
     * While inactive, a POP entry is queued for onResume; while active, the stack is popped only
     * if it holds something.
     */
    private void queuePopFallback() {
        if (!isActive) {
            NavEntry entry = new NavEntry("POP", null);
            synchronized (pendingActions) { pendingActions.add(entry); }
        } else if (!navigator.isEmpty() && MainActivity.isActive) {
            navigator.pop();
        }
    }

    @Override
    public void hideAll() {
        MainActivity.this.runOnUiThread(this::popAllFragments);
    }

    /** SessionListener: back to the tab's root screen, and back by one screen. */
    @Override
    public void popToRoot() {
        hideAll();
    }

    @Override
    public void popBack() {
        popBackStack();
    }

    /** The home map's booking badge is cleared when the map starts while its tab is the one shown. */
    public boolean shouldResetBookingCounter() {
        return bottomBarView != null && bottomBarView.getCurrentTabId() == R.id.tab_history;
    }

    /**
     * Pops until the stack is empty. If the fragment manager has already saved its state partway
     * through, the loop stops and queues one POP_ROOT, so onResume finishes the job.
     */
    private void popAllFragments() {
        if (!isActive) {
            NavEntry entry = new NavEntry("POP_ROOT", null);
            synchronized (pendingActions) { pendingActions.add(entry); }
        } else {
            while (!navigator.isEmpty()) {
                if (getSupportFragmentManager().isStateSaved()) {
                    synchronized (pendingActions) {
                        pendingActions.add(new NavEntry("POP_ROOT", null));
                    }
                    break;
                }
                navigator.pop();
            }
        }
    }

    @Override
    public void showFragment(Fragment activity) {
        MainActivity.this.runOnUiThread(() -> MainActivity.this.pushFragment(activity));
    }

    /**
     * While active, a DriverFragment is refused when any DriverFragment is already on the stack,
     * so at most one dispatch screen is stacked; other fragments are pushed as they come.
     */
    public void pushFragment(Fragment fragment) {
        if (isActive && navigator != null) {
            final Stack stack = navigator.getStack();
            for (int i = 0; i < stack.size(); i++) {
                if (fragment instanceof DriverFragment && stack.get(i) instanceof DriverFragment)
                    return;
            }
            navigator.push(fragment);
        } else {
            // While inactive the request is queued under two rules. A new OrderFlowCallback
            // fragment removes every queued OrderFlowCallback entry, so only the latest survives.
            // A new DriverFragment is dropped if one is already queued, so the first survives. The
            // loops walk backward so that a removal does not shift entries not yet visited.
            NavEntry entry = new NavEntry("PUSH", fragment);
            synchronized (pendingActions) {
            if (fragment instanceof OrderFlowCallback) {
                synchronized (pendingActions) {
                    for (int i = pendingActions.size(); i > 0; i--) {
                        NavEntry lastFragment = pendingActions.get(i - 1);
                        if (lastFragment.fragment instanceof OrderFlowCallback) {
                            pendingActions.remove(lastFragment);
                        }
                    }
                }
            } else if (fragment instanceof DriverFragment) {
                synchronized (pendingActions) {
                    for (int i = pendingActions.size(); i > 0; i--) {
                        NavEntry lastFragment = pendingActions.get(i - 1);
                        if (lastFragment.fragment instanceof DriverFragment) {
                            return;
                        }
                    }
                }
            }
            pendingActions.add(entry);
            }
        }
    }

    @Override
    public void onCommand(String cmd, JSONObject payload) {
        // Switches to the message tab, or queues the switch, and passes the command to messageTab
        // even while inactive.
        MainActivity.this.runOnUiThread(() -> openMessageTab(cmd, payload));
    }

    private void openMessageTab(String cmd, JSONObject payload) {
        selectTabOrQueue(R.id.tab_message);
        messageTab.addMessage(cmd, payload);
    }

    @Override
    public void onEventText(final String lockInfo, final String bookInfo) {
        MainActivity.this.runOnUiThread(() -> openWalletTab(lockInfo, bookInfo));
    }

    private void openWalletTab(String lockInfo, String bookInfo) {
        selectTabOrQueue(R.id.tab_query);
        // The selection is applied only when both strings are non-empty; if either is empty, the
        // tab just opens.
        if (lockInfo.length() != 0 && bookInfo.length() != 0) {
            walletTab.setSelection(lockInfo, bookInfo);
        }
    }

    @Override
    public void onMainTitle(final String selectInfo) {
        MainActivity.this.runOnUiThread(() -> openRewardTab(selectInfo));
    }

    private void openRewardTab(String selectInfo) {
        selectTabOrQueue(R.id.tab_setting);
        // Selects the reward tab's inner page by its title.
        rewardTab.selectTabByTitle(selectInfo);
    }

    @Override
    public void onMainHint(final String urlString) {
        // Opens the URL in a new task with whatever app handles ACTION_VIEW. Any failure, such as
        // no app able to open it, is printed and ignored.
        try {
            Intent urlIntent = new Intent();
            urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            urlIntent.setAction("android.intent.action.VIEW");
            Uri urlUri = Uri.parse(urlString);
            urlIntent.setData(urlUri);
            startActivity(urlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyData(JSONObject json) {
        MainActivity.this.runOnUiThread(() -> openTargetFragment(json));
    }

    /**
     * Always switches to the home tab first, then opens the fragment named by param.target.
     * "survey" takes its id from the top-level message ({"id":"s1","param":{"target":"survey"}}
     * opens SurveyFragment with id s1), while "tutorialVideo" takes it from param. Any other
     * target only switches the tab, and a missing param or target ends in a printed JSONException.
     */
    private void openTargetFragment(JSONObject msgObj) {
        selectTabOrQueue(R.id.tab_history);
        Fragment fragment = null;
        try {
            JSONObject param = msgObj.getJSONObject("param");
            String target = param.getString("target");
            if (target.equals("survey")) {
                Bundle bundle = new Bundle();
                bundle.putString("id", msgObj.getString("id"));
                fragment = new SurveyFragment();
                fragment.setArguments(bundle);
            } else if (target.equals("tutorialVideo")) {
                Bundle bundle = new Bundle();
                bundle.putString("id", param.getString("id"));
                fragment = new PromoteFeeFragment();
                fragment.setArguments(bundle);
            }
            if (fragment != null) {
                showFragment(fragment);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress(String title, String msg, int code) {
        CountdownDialog.showCountdown(this, "提示", msg, "了解", 4);
    }

    @Override
    public void showWarning(String title, String msg) {
        MainActivity.this.runOnUiThread(() -> showInfoDialog(title, msg));
    }

    @Override
    public void showConfirm(String title, String msg, String tag) {
        MainActivity.this.runOnUiThread(() -> showConfirmDialog(title, msg, tag));
    }

    @Override
    public void showMessage(final String msg) {
        // The MQTT connection is dropped before the finishing check, so this happens even when no
        // dialog is shown.
        MqttManager.getInstance().disconnect();
        if (isFinishing()) {
            return;
        }
        ErrorDialog errorDialog = new ErrorDialog();
        errorDialog.createDialog(this, msg).show();
    }

    /**
     * Shows the dialog at once when active; otherwise it holds the dialog for onResume. The check
     * and the add run under the same lock that onResume drains with.
     */
    public void queueDialog(final Dialog dialog) {
        synchronized (pendingDialogs) {
            if (MainActivity.isActive) {
                dialog.show();
            } else {
                pendingDialogs.add(dialog);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // The task manager is held by the application, so a restored activity fetches it again.
        taskManager = ((MainApplication) getApplication()).getDphTaskManager();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        taskManager = ((MainApplication) getApplication()).getDphTaskManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (navigator != null)
            navigator.saveState(outState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Preserve the tab fragments across activity recreation
        if (navigator != null)
            navigator.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result marks resultReceived; the request code then picks the handler.
        resultReceived = true;
        super.onActivityResult(requestCode, resultCode, data);
        // Routing: 1005 goes to TTS setup, 10020 carries speech recognition results, 5000 goes to
        // the reward tab, 1 is the location-settings resolution started by handleResolution, and
        // 6000, 3001 and 3002 go to the front fragment.
        if (requestCode == 1005) {
            TtsUtil.initTts(this, resultCode);
        } else if (requestCode == 10020) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, the first recognized phrase goes to the listener set through
                // setSpeechListener; an empty list does nothing.
                ArrayList<String> captured = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (captured.size() > 0) {
                    speechListener.onSpeechResult(captured.get(0));
                }
            }
        } else if (requestCode == 6000) {
            navigator.current().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 5000) {
            rewardTab.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1) {
            // Accepting the location-settings change posts GPS_ENABLED, and declining it clears
            // locationPermission. In both cases the front fragment also receives the result.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(tag, "User agreed to make required location settings changes.");
                    eventHub.post(new StatusEvent("GPS_ENABLED", 1));
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(tag, "User chose not to make required location settings changes.");
                    locationPermission = false;
                    break;
            }
            navigator.current().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 3001 || requestCode == 3002) {
            navigator.current().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Before initBottomBar has run there is no stack to pop, so Back moves the task to the
        // background.
        if (navigator == null) {
            // No navigator yet: send app to background
            moveTaskToBack(true);
            return;
        }
        if (!navigator.isEmpty()) {
            // A Refreshable front fragment is refreshed instead of popped, so Back never leaves it
            // through this path.
            if (navigator.current() instanceof Refreshable) {
                ((Refreshable) navigator.current()).refresh();
            } else {
                navigator.pop();
            }
        } else {
            // No fragments on stack: send app to background
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("onCreate");
        // Extras are kept before any early return so that the StartPage redirect below can forward
        // them.
        pendingExtras = getIntent().getExtras();
        uiHandler = new Handler(getMainLooper());
        // Crash reports get AppState.pageSix and pageTwelve once pageSix is set; the help header
        // sends the same fields as mid and carNo.
        if (AppState.pageSix != null) {
            CrashLog.setCrashReportInfo(AppState.pageSix, AppState.pageTwelve);
        }
        savedState = savedInstanceState;
        orientationChanged = false;
        // orientateScreen stores 0 for portrait, 1 for landscape and 2 for reverse landscape, with
        // 0 as the default. When it differs from the current orientation code, this start is
        // marked as orientation-changed.
        if (OrientationHelper.toOrientationCode(this) != PrefsHelper.getInt(this, PrefsHelper.dphVarsPref, "orientateScreen", 0)) {
            orientationChanged = true;
        }
        // Apply the saved screen orientation
        if (PrefsHelper.getInt(this, PrefsHelper.dphVarsPref, "orientateScreen", 0) == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (PrefsHelper.getInt(this, PrefsHelper.dphVarsPref, "orientateScreen", 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Binding with BIND_AUTO_CREATE creates the BLE service if needed; bleConnection keeps the
        // service once it connects.
        bindService(new Intent(this, TaxiMeterBleService.class), bleConnection, BIND_AUTO_CREATE);
        taskManager = createTaskManager();
        initEventHub(this);
        Log.d(tag, "REG_SUCC = " + AppState.alarmFlag);
        // Without the application's task manager, the activity starts StartPage with any launch
        // extras and finishes before inflating its layout.
        if (taskManager == null) {
            Log.d(tag, "dphTaskManagerService = null");
            Intent startIntent = new Intent(this, StartPage.class);
            if (pendingExtras != null) startIntent.putExtras(pendingExtras);
            startActivity(startIntent);
            finish();
            return;
        } else {
            Log.d(tag, "CREATED");
        }
        if (!orientationChanged) {
            // Brings AppCompat's default night mode in line with the nightMode preference. 2 is
            // MODE_NIGHT_YES and 1 is MODE_NIGHT_NO, and the mode is set only when it differs from
            // the active value.
            final boolean nightMode = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "nightMode", false);
            final int activeMode = AppCompatDelegate.getDefaultNightMode();
            if (nightMode && activeMode != 2) {
                AppCompatDelegate.setDefaultNightMode(2);
            } else if (!nightMode && activeMode != 1) {
                AppCompatDelegate.setDefaultNightMode(1);
            }
        }
        binding = WebBottomBarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        layoutReady = true;

        // Notifications, the socket service and the task manager are started here if they are not
        // running yet; the two service cases are also logged.
        if (MainApplication.notification == null) {
            ((MainApplication) getApplication()).setupNotifications();
        }
        if (!SocketService.isRunning) {
            ((MainApplication) getApplication()).startSocketService();
            CrashLog.logMessage("socketservice was not running on activity start. WEIRD");
        }
        if (!DphTaskManager.isRunning) {
            ((MainApplication) getApplication()).startDphTaskManager();
            CrashLog.logMessage("taskmanager was not running on start. WEIRD");
        }

        checkPermissions();
        final Intent batteryIntent = new Intent();
        final String packageName = getPackageName();
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Asks to exempt the app from battery optimization on every create that finds no
        // exemption; a failure to open that screen is printed and ignored.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            try {
                batteryIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                batteryIntent.setData(Uri.parse("package:" + packageName));
                startActivity(batteryIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppState.midCode.equals("1")) {
            ChatStateManager.getInstance().register(this);
        }

        // openPendingPage turns the launch extras into a jumpTab command two seconds later. The
        // intent is replaced by an empty one so that getIntent no longer carries them.
        if (pendingExtras != null) {
            android.os.Handler handler = new android.os.Handler(getMainLooper());
            handler.postDelayed(this::openPendingPage, 2000L);
            setIntent(new Intent());
        }

        // The help button starts with the shadow background and stays hidden when AppState has no
        // list text, the same condition under which setHelpData does nothing.
        helpButton = new HelpButtonView(this);
        helpButton.setBackground(R.drawable.shadow);
        helpButton.load();
        if (!AppState.hasListText()) {
            helpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keys reach backKeyHandler only when midCode is "1" and the handler is active; the
        // key is always passed on to super as well.
        if (AppState.midCode.equals("1")) {
            Log.d(tag, "onKeyDown, keyCode=" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (backKeyHandler.active) {
                    backKeyHandler.handleKey(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public DphTaskManager createTaskManager() {
        return ((MainApplication) getApplication()).getDphTaskManager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras on a new intent become a jumpTab command at once when a task manager exists. A
        // param that is not valid JSON becomes an empty object, so page "x" with param "oops"
        // still jumps to page x.
        pendingExtras = intent.getExtras();
        if (pendingExtras != null && taskManager != null) {
            try {
                String page = pendingExtras.getString("page");
                String param = pendingExtras.getString("param", "");
                JSONObject paramObj;
                try { paramObj = new JSONObject(param); } catch (JSONException e) { paramObj = new JSONObject(); }
                eventHub = EventBus.getDefault();
                eventHub.post(AppCommands.jumpTab(page, paramObj));
                pendingExtras = null;
                setIntent(new Intent());
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    private void releaseEventHub(Activity activity) {
        if (eventHub != null) {
            eventHub.unregister(activity);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the dialogs and services are torn down.
        logLifecycle("onDestroy");
        releaseEventHub(this);
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        if (autoAnswerDialog != null) {
            autoAnswerDialog.release();
        }
        super.onDestroy();
        Log.d(tag, "DESTROYED");
        // When AppState.gpsEnabled is set, destroying this activity also stops the socket service,
        // unbinds and stops the task manager, cancels the keep-alive notification and destroys the
        // MQTT manager.
        if (AppState.gpsEnabled) {
            AppState.alarmFlag = false;
            CrashLog.logMessage("MainActivity OnDestroy and force Pwrcut");
            ((MainApplication) getApplication()).stopSocketService();
            ((MainApplication) getApplication()).unbindDphTaskManager();
            ((MainApplication) getApplication()).stopDphTaskManager();
            ((MainApplication) getApplication()).cancelKeepAliveNotification();
            MqttManager.destroyInstance();
        }
        layoutReady = false;

        // The BLE callback and binding are released with their exceptions swallowed, so a service
        // that never connected, or is already unbound, does not stop the rest of onDestroy.
        if (bleService != null) {
            try {
                bleService.removeCallback(bleCallback);
            } catch (Exception ignored) {
            }
        }
        try {
            unbindService(bleConnection);
        } catch (Exception ignored) {
        }

        // Detaches this activity from the task manager, which onStart attached through
        // setUiListener.
        if (taskManager != null) {
            taskManager.setUiListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle("onPause");
        // Clearing isActive sends later UI requests to the pending queues. Removing the handler's
        // callbacks cancels the delayed startup, auto-answer and daily-message dialogs that
        // onResume posted.
        isActive = false;
        Log.d(tag, "onPause isActive: " + isActive);
        uiHandler.removeCallbacksAndMessages(null);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume");
        // Set before the queues are drained below, so replayed entries act at once instead of
        // queueing again.
        isActive = true;
        Log.d(tag, "onResume isActive: " + isActive);
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("POP", "")));
        final boolean useSystemBrightness = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "brightnessWithSystem", false);
        final int brightnessValue = PrefsHelper.getInt(this, PrefsHelper.dphVarsPref, "brightness", 100);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A stored brightness of 100 gives 100 / 255 ≈ 0.39 of full brightness. With
        // brightnessWithSystem set, the window follows the system setting.
        params.screenBrightness = useSystemBrightness ? -1.0f /* BRIGHTNESS_OVERRIDE_NONE */ :  brightnessValue / 255f;
        window.setAttributes(params);
        // Startup prompts run only when the orientation matched, and only the first matching case
        // runs: the GPS error message, then the update notice, then the address prompt, then the
        // alert list 100 ms later if no alert pager has been shown.
        if (!orientationChanged) {
            if (AppState.gpsFlag) {
                showMessage(AppState.gpsMessage);
            } else if (AppState.gpsPaused) {
                onConfirm(AppState.gpsSignal, AppState.gpsSource);
            } else if (!(AppState.gpsAddress.equals(""))) {
                showPromptDialog();
            } else if (!dialogShowing) {
                uiHandler.postDelayed(this::showStartupDialog, 100);
            }
            // The auto-answer dialog returns one second after resume when the saved
            // auto_answer_wid equals the current AppState.flagText and tripState is 1; the saved
            // lockMsg goes in as the dialog's work id argument.
            String autoAnswerWid = PrefsHelper.getString(MainActivity.this, PrefsHelper.dphVarsPref, "auto_answer_wid", "");
            String tripStartMsg = PrefsHelper.getString(MainActivity.this, PrefsHelper.dphVarsPref, "lockMsg", "");
            if (!autoAnswerWid.equals("")) {
                if (autoAnswerWid.equals(AppState.flagText)) {
                    if (AppState.tripState == 1) {
                        Log.d("AutoAnswerDialog", "onResume activity : " + MainActivity.this);
                        uiHandler.postDelayed(() -> toggleAutoAnswerDialogFromSetting(tripStartMsg), 1000);
                    }
                }
            }
            // The daily message appears half a second after resume, once per reset of
            // dailyMessageShown, and only when AppState has event text.
            if (!dailyMessageShown) {
                if (AppState.eventText.length() != 0) {
                    uiHandler.postDelayed(() -> showDailyMessage(MainActivity.this), 500);
                }
            }

            final String rateWorkid = PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "rateWorkid", null);
            final String rateInfo = PrefsHelper.getString(this, PrefsHelper.dphVarsPref, "rateInfo", null);
            final boolean isCorrectSent = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "rateCorrectAddressSent", false);

            // A pending rating stored in preferences opens RatingFragment with workid, info and
            // isCorrectSent. rateShown is set afterward whether or not a rating was shown, so the
            // check runs once until resetDialogFlags.
            if (rateWorkid != null && rateWorkid.length() > 0 && !rateShown) {
                Fragment fragment = new RatingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("workid", rateWorkid);
                bundle.putString("info", rateInfo);
                bundle.putBoolean("isCorrectSent", isCorrectSent);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
            rateShown = true;

            // Starts the location-settings check; a failure comes back as a GPS_SETTINGS_ERROR
            // event.
            clearPanel();
        }
        // Drains in a fixed order: navigation entries first, then DialogFragments, then plain
        // dialogs, each list first-in first-out.
        synchronized (navigator) {
            synchronized (pendingActions) {
                while (!pendingActions.isEmpty()) {
                    NavEntry entry = pendingActions.get(0);
                    pendingActions.remove(0);
                    handleNavEntry(entry);
                }
            }

            synchronized (pendingFragments) {
                while (!pendingFragments.isEmpty()) {
                    DialogFragment fragment = pendingFragments.get(0);
                    pendingFragments.remove(0);
                    fragment.show(getSupportFragmentManager(), "dialog");
                }
            }
        }

        synchronized (pendingDialogs) {
            while (!pendingDialogs.isEmpty()) {
                final Dialog dialog = pendingDialogs.get(0);
                pendingDialogs.remove(0);
                dialog.show();
            }
        }
    }

    private void showDailyMessage(final Activity activity) {
        // The flag is checked again when the delayed call runs, so two posted calls show the
        // dialog only once.
        if (!activity.isFinishing() && !dailyMessageShown) {
            MessageDialogs.buildMessageDialog(activity, "每日訊息", AppState.eventText, "前往錢包", () -> openWallet(), "了解", null).show();
            dailyMessageShown = true;
        }
    }

    private void openWallet() {
        showFragment(new WalletFragment());
    }

    @Override
    protected void onStart() {
        Log.d(tag, "STARTED");
        super.onStart();
        isActive = true;
        Log.d(tag, "onStart isActive: " + isActive);
        // The task manager is fetched on every start, and this activity becomes its UI listener
        // unless AppState.gpsFlag is set.
        taskManager = createTaskManager();
        if (!AppState.gpsFlag) {
            taskManager.setUiListener(this);
        }
        // The first start after onCreate builds the bar; later starts find the navigator already
        // set and skip this.
        if (navigator == null && bottomBarView == null && MainActivity.isActive) {
            Log.d(tag, "Bottom Bar init at resume");
            initBottomBar();
        }
        // The screen stays on while the activity is started; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(tag, "onStop isActive: " + isActive);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusUpdate(StatusEvent event) {
        final String type = event.type;
        switch (type) {
            case "SHOW_TOAST":
                Log.d(tag, "wants to show toast" + event.payload);
                // Toasts are suppressed while a permission request is pending.
                if (!permissionRequesting) {
                    toast = Toast.makeText(this, (String) event.payload, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            // The status code and exception come from clearPanel's failure listener.
            case "GPS_SETTINGS_ERROR":
                handleResolution(event.payload, event.value);
        }
    }

    /**
     * With AppState's mode flag and the lwidTest preference both on, shows a debug alert with the
     * command, the exec seconds and ETA to three decimals (execSec 2.5 prints "LWID: 2.500s"), and
     * the address. A missing task info prints "ETA: ???".
     */
    private void logLwidDebug(final DispatchMessage message) {
        boolean lwidTest = PrefsHelper.getBoolean(this, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isModeFlagSet() && lwidTest) {
            StringBuilder displayBuilder = new StringBuilder();
            displayBuilder.append(" CMD: ").append(message.getCmd());
            displayBuilder.append(String.format("\r\nLWID: %.3fs", message.getExecSec()));
            if (message.getTaskInfo() != null) {
                displayBuilder.append(String.format("\r\n ETA: %.3fs", message.getTaskInfo().getEta()));
            } else {
                displayBuilder.append("\r\n ETA: ???");
            }
            displayBuilder.append(String.format("\r\nADDR: %s", message.getMdtMsg()));
            taskManager.showAlertMessage(displayBuilder.toString());
        }
    }

    @Override
    public void onLocationTick(final DispatchMessage message) {
        final String cmd = message.getCmd();
        logLwidDebug(message);
        // Dispatches are dropped and the pending dispatch is cleared when the status is zero or
        // the popup activity is showing; otherwise the front fragment decides what happens.
        if (!(AppState.isStatusZero() || DphPopupActivity.isShowing)) {

            if (navigator.current() instanceof DriverFragment) {
                if (((DriverFragment) navigator.current()).isReady()) {
                    showPushMessage(message);
                } else {
                    taskManager.logDebug("前景占用，無法顯示");
                    message.setAnswered(true);
                    message.setAnswer("q");
                    message.setReread(true);
                    EventReporter.report(taskManager, message);
                    AppState.clearPendingDispatch();
                }
            } else if (navigator.current() instanceof PaymentTaskFragment) {
                message.setAnswered(true);
                message.setAnswer("q");
                message.setReread(true);
                EventReporter.report(taskManager, message);
                AppState.clearPendingDispatch();
            } else {
                // On any other screen, a login status of zero shows every dispatch. When assigned
                // with a baby seat, only the "baby" command is shown. Other cases leave the
                // dispatch untouched.
                if (AppState.isLoginStatusZero()) {
                    showPushMessage(message);
                } else if (AppState.isAssigned() && AppState.hasBabySeat()) {
                    if (cmd.equals("baby")) {
                        showPushMessage(message);
                    }
                }
            }
        } else {
            AppState.clearPendingDispatch();
        }
    }

    /**
     * Wraps the message as the "data" argument, which navigateTo later reads back to match queued
     * pushes by work id.
     */
    private void showPushMessage(DispatchMessage message) {
        DriverFragment fragment = new DriverFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void dismissDialog() {
        // The task manager calls from its event thread; the dialog belongs to the UI thread.
        runOnUiThread(() -> {
        // Builds a new destination-changed dialog on each call, replacing warningDialog; it is
        // shown only if the activity is not finishing.
        warningDialog = ChangedDestinationDialogs.showDestinationChanged(this);
        if (!isFinishing()) {
            warningDialog.show();
        }
        });
    }

    /**
     * Builds the request body for the help button. info holds app identity, account fields and the
     * last map position as strings; state holds the current dispatch and meter states; data is the
     * caller's object. A failed put is logged, and the partly filled object is still returned.
     */
    private JSONObject buildHelpPayload(JSONObject payload) {
        final JSONObject param = new JSONObject();
        final JSONObject header = new JSONObject();
        final JSONObject helpData = new JSONObject();

        try {
            header.put("os", ResourceHelper.getString(this, R.string.OperatingSystem));
            header.put("appCode", String.valueOf(1109410));
            header.put("appVer", "1.10.94");
            header.put("openTarget", "1");
            header.put("appId", "123driver");

            header.put("vOpenTarget", AppState.gpsState);
            header.put("vAppId", AppState.gpsText);
            header.put("mid", AppState.pageSix);
            header.put("carNo", AppState.pageTwelve);

            header.put("noMeter", AppState.agreeFlag);
            header.put("gprsno", AppState.pageSeven);
            header.put("applicant", AppState.pageThree);
            header.put("mvpn", AppState.pageFourteen);
            header.put("drvRole", AppState.pageFour);
            header.put("pin12", AppState.pageSixteen);
            header.put("drvSet", AppState.noticeText);
            header.put("pin10", AppState.pageFifteen);
            header.put("teamRole", AppState.tokenText);
            header.put("fleet", AppState.pageTwo);

            // Latitude and longitude of the last GPS position
            header.put("gpsy", String.valueOf(AppState.getMapLat()));
            header.put("gpsx", String.valueOf(AppState.getMapLng()));

            helpData.put("bid_workId", AppState.flagText);
            helpData.put("dph_state", AppState.loginStatus);
            helpData.put("bid_state", AppState.tripState);
            helpData.put("key_state", AppState.queueIndex);
            helpData.put("meter_state", AppState.workStatus);
            helpData.put("setzone_on", AppState.counterU);
            helpData.put("show_pay", AppState.shiftState);

            param.put("info", header);
            param.put("state", helpData);
            param.put("data", payload);

        } catch (JSONException e) {
            e.printStackTrace();
            CrashLog.logMessage(e.getMessage());
        }
        return param;
    }

    /**
     * Has the same info and state blocks as buildHelpPayload, but data holds only {"pageId":
     * pageId}, and the method needs just a Context.
     */
    public static JSONObject buildHelpJson(Context context, String pageId) {
        JSONObject helpJson = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject info = new JSONObject();
        JSONObject states = new JSONObject();

        try {
            data.put("pageId", pageId);

            info.put("os", ResourceHelper.getString(context, R.string.OperatingSystem));
            info.put("appCode", String.valueOf(1109410));
            info.put("appVer", "1.10.94");
            info.put("openTarget", "1");
            info.put("appId", "123driver");

            info.put("vOpenTarget", AppState.gpsState);
            info.put("vAppId", AppState.gpsText);
            info.put("mid", AppState.pageSix);
            info.put("carNo", AppState.pageTwelve);

            info.put("noMeter", AppState.agreeFlag);
            info.put("gprsno", AppState.pageSeven);
            info.put("applicant", AppState.pageThree);
            info.put("mvpn", AppState.pageFourteen);
            info.put("drvRole", AppState.pageFour);
            info.put("pin12", AppState.pageSixteen);
            info.put("drvSet", AppState.noticeText);
            info.put("pin10", AppState.pageFifteen);
            info.put("teamRole", AppState.tokenText);
            info.put("fleet", AppState.pageTwo);

            // Latitude and longitude of the last GPS position
            info.put("gpsy", String.valueOf(AppState.getMapLat()));
            info.put("gpsx", String.valueOf(AppState.getMapLng()));

            states.put("bid_workId", AppState.flagText);
            states.put("dph_state", AppState.loginStatus);
            states.put("bid_state", AppState.tripState);
            states.put("key_state", AppState.queueIndex);
            states.put("meter_state", AppState.workStatus);
            states.put("setzone_on", AppState.counterU);
            states.put("show_pay", AppState.shiftState);

            helpJson.put("info", info);
            helpJson.put("state", states);
            helpJson.put("data", data);
        } catch (JSONException e) {
            CrashLog.logMessage("Build Help Json Failed.");
            CrashLog.logException(e);
        }
        return helpJson;
    }

    @Override
    public void showIdle() {
        // The zone suggestion dialog appears only when AppState has cached zones and
        // AppState.isAssigned() is false.
        if(AppState.cachedList.size() == 0){
            return;
        }
        boolean assigned = AppState.isAssigned();
        if(assigned) {
            return;
        }
        runOnUiThread(() -> showDataServiceList());
    }

    /**
     * Each cached ZoneItem gets a button that starts navigation to its location and leaves the
     * dialog open. A final button dismisses it, and the dialog is not cancelable.
     */
    private void showDataServiceList(){
        final MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
        for(int i = 0; i< AppState.cachedList.size(); i++){
            final ZoneItem zoneItem = (ZoneItem) AppState.cachedList.get(i);
            messageDialogBuilder.addButton(MessageDialogBuilder.createColoredTextView(this, zoneItem.getZoneName(), "#007AFF"),
                    (dialog, which) -> openDataService(zoneItem, dialog, which));
        }
        messageDialogBuilder.setTitle("大數據服務");
        messageDialogBuilder.setMessage("建議您去的班點");
        messageDialogBuilder.addButton(MessageDialogBuilder.createColoredTextView(this, "取消", "#007AFF"),
                (dialog, which) -> closeDialog(dialog, which));
        messageDialogBuilder.setCancelable(false);
        final Dialog dialog = messageDialogBuilder.getDialog();
        queueDialog(dialog);
    }

    private void openDataService(ZoneItem zoneItem, final Dialog dialog, View view){
        NavigationHelper.navigateToLatLng(this, zoneItem.getLocation());
    }

    private static void closeDialog(final Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void showLabel(String msg) {
        if (isFinishing()) {
            return;
        }
        // Only one loading dialog exists at a time: a new label replaces the old one.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        infoDialog = LoadingDialogFactory.create(this, msg);
        infoDialog.show();
    }

    @Override
    public void hideLabel() {
        if (isFinishing()) {
            return;
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
    }

    @Override
    public void clearView() {
        // The settings object is read twice. Its text is captured now, and the UI-thread task
        // checks the object again and holds its lock while working on the captured copy.
        if (AppState.settingsObject == null) {
            return;
        }
        final String[] message = {AppState.settingsObject.toString()};
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (AppState.settingsObject == null) {
                            return;
                        }
                        synchronized (AppState.settingsObject) {
                            JSONObject targetObj = null;
                            String showMode = "";
                            try {
                                // If the captured text does not parse, targetObj stays null and
                                // nothing is shown. A missing showMode leaves it empty and falls
                                // into the non-alert path.
                                targetObj = new JSONObject(message[0]);
                                showMode = targetObj.getString("showMode");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (targetObj != null) {
                                // An "alert" showMode replaces any previous alertDialog.
                                if("alert".equals(showMode)) {
                                    try {
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        alertDialog = AlertDialogFactory.createAlertDialog(MainActivity.this, message[0]);
                                        if (!MainActivity.this.isFinishing()) {
                                            alertDialog.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // isPress messages are time-limited, with expiration_time in
                                    // seconds: with expiration_time 1000 and a current time of 990
                                    // s the message is still live. While live and active, a PF
                                    // message is posted; while live but inactive, this same
                                    // runnable is re-posted every 300 ms. Once expired, the work
                                    // id is stored and a PP message with "7" and the type is
                                    // posted.
                                    if (targetObj.optBoolean("isPress")) {
                                        final long expirationTime = targetObj.optLong("expiration_time");
                                        final long currentTime = System.currentTimeMillis() / 1000;
                                        if (currentTime <= expirationTime) {
                                            Handler handler = new Handler(getMainLooper());
                                            if (isActive) {
                                                final String type = targetObj.optString("type");
                                                final String pressKey = targetObj.optString("pressKey");
                                                Log.d("AUTO_POPUP", "Cmd:PP");
                                                eventHub.post(new EventMessage(SocketMessages.buildPfMessage()));
                                            } else {
                                                handler.postDelayed(this, 300);
                                            }
                                        } else {
                                            String type = targetObj.optString("type");
                                            String workId = targetObj.optString("workid", "");
                                            taskManager.setCurrentWid(workId);
                                            eventHub.post(new EventMessage(SocketMessages.dphTypedMessage("PP", "7", type)));
                                        }
                                    } else {
                                        // Plain popups wait for AppState's dispatch window and
                                        // open only while active with no popup showing. The list
                                        // end time is recorded first, and the captured text
                                        // travels as the "data" extra in a one-element array.
                                        if (!AppState.isAfterDphWindow(System.currentTimeMillis())) {
                                            return;
                                        }

                                        Log.d("POPUP_INFO", "isActive :" + isActive);
                                        Log.d("POPUP_INFO", "isActive :" + DphPopupActivity.isShowing);
                                        Log.d("POPUP_INFO", "can pop :" + (isActive && !DphPopupActivity.isShowing));

                                        if(isActive && !DphPopupActivity.isShowing) {
                                            AppState.setListEndTime(System.currentTimeMillis());
                                            Intent intent = new Intent(MainActivity.this, DphPopupActivity.class);
                                            intent.putExtra("data", message);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);
                                            MainActivity.this.overridePendingTransition(0, 0);
                                            // A DriverFragment in front is refreshed, and a toast
                                            // is shown alongside the new popup.
                                            if (navigator.current() instanceof DriverFragment) {
                                                taskManager.showToast("預約、班出、首輪優先單蓋過他單");
                                                ((DriverFragment) navigator.current()).refreshView();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void showFragmentManager(DialogFragment dialog) {
        // Shows the DialogFragment now when active; otherwise it keeps the fragment for onResume.
        // The check and the add share onResume's lock.
        synchronized (pendingFragments) {
            if (MainActivity.isActive) {
                MainActivity.this.runOnUiThread(() -> showFragmentDialog(dialog));
            } else {
                pendingFragments.add(dialog);
            }
        }
    }

    private void showFragmentDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void showInfoDialog(String msgTitle, String msg) {
        // Warnings and confirmations both go through queueDialog, so while inactive they wait for
        // onResume.
        Dialog infoDialog = MessageDialogs.showMessage(MainActivity.this, msgTitle, msg);
        queueDialog(infoDialog);
    }

    private void showConfirmDialog(String infoTitle, String confirmMsg, String confirmTag) {
        Dialog dialog = MessageDialogs.showMessageWithTitle(this, infoTitle, confirmMsg, confirmTag);
        queueDialog(dialog);
    }

    @Override
    public void onMainToggle(final boolean showDialog, final String workId) {
        MainActivity.this.runOnUiThread(() -> toggleAutoAnswer(showDialog, workId));
    }

    private void toggleAutoAnswer(final boolean showDialog, final String workId) {
        if (showDialog) {
            // A dialog is built when none exists or the existing one belongs to a request id other
            // than AppState.flagText; otherwise the same dialog is reused and only shown if it is
            // hidden.
            if (autoAnswerDialog == null || !autoAnswerDialog.getRequestId().equals(AppState.flagText)) {
                Log.d("AutoAnswerDialog", "build");
                autoAnswerDialog = new TtsCallDialog(this, taskManager, AppState.flagText, AppState.addressA, AppState.dispatchKey, workId);
            }
            if (!autoAnswerDialog.isShowing() && !isFinishing()) {
                Log.d("AutoAnswerDialog", "show");
                autoAnswerDialog.showDialog();
            }
        } else {
            // Turning it off releases the dialog but keeps the reference, so the next show reuses
            // it while the request id still matches.
            if (autoAnswerDialog != null) {
                autoAnswerDialog.release();
            }
        }
    }

    private void toggleAutoAnswerDialogFromSetting(String tripStartMsg) {
        onMainToggle(true, tripStartMsg);
    }

    public void setHelpData(JSONObject data) {
        // With no list text the help feature is off, matching the hidden button from onCreate.
        if (!AppState.hasListText()) {
            return;
        }
        // A non-null payload arms the button with a freshly built object, which never equals
        // helpJson, so the next click fetches the page again. Null disarms the button and restores
        // the shadow background.
        if (data != null) {
            helpButton.setBackground(2131231025);
            helpPayload = buildHelpPayload(data);
            WebViewHelper.setupWebView(this, binding.webView);
            helpButton.setOnClickListener(view -> onHelpClick(view));
        } else {
            helpButton.setBackground(R.drawable.shadow);
            helpPayload = null;
            helpButton.setOnClickListener(null);
        }
    }

    private void onHelpClick(View view) {
        // Reuse the already loaded help page when the payload has not changed
        if (helpJson != null && helpJson == helpPayload) {
            binding.toolbarLayout.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.GONE);
        } else {
            new RequestTask(this, helpPayload, new HelpWebCallback(this)).execute();
        }
    }

    public void switchToPostTab() {
        // Chat mode selects index 5, the back-key handler tab that exists only when midCode is
        // "1"; otherwise index 3, mapTab, is selected.
        final boolean isChat = ChatStateManager.getInstance().isChat();
        Log.d(tag, "switchPostFragment, isChat=" + isChat);
        if(isChat){
            navigator.selectTab(5);
        } else {
            navigator.selectTab(3);
        }
    }

    @Override
    public void onOrderAccepted(final JoinCheckTask.JoinCheckResult result) {
        MainActivity.this.runOnUiThread(() -> showPopupChoices(result));
    }

    @Override
    public void onBidEnd() {
        TransactionResultDialogs.createTransactionDialog(this, AppState.getLocalStore()).show();
    }

    @Override
    public void onPaymentBeforeBoarding() {
        // Shows the part of addressA inside braces: "Stop{Main St 5}" gives start 4 and end 14,
        // and so "Main St 5". When no "}" follows, end is -1, substring throws, and the whole
        // address is used.
        String pickup;
        try {
            int start = AppState.addressA.indexOf("{");
            int end = AppState.addressA.indexOf("}", start);
            pickup = AppState.addressA.substring(start + 1, end);
        } catch (Exception e) {
            pickup = AppState.addressA;
        }
        MessageDialogs.buildMessageDialog(this, "交易成功",
                "您的乘客尚未上車，請問該筆支付是否為當前工單之費用？\n\n當前工單上車地:\n" + pickup,
                "是", () -> confirmCurrentPayment(), "否", () -> ignorePayment()).show();
    }

    /**
     * Confirming settles the payment in the task manager, refreshes its state and broadcasts
     * paymentConfirmed; the other button does nothing.
     */
    private void confirmCurrentPayment() {
        taskManager.confirmPayment();
        taskManager.refreshState();
        EventBus.getDefault().post(AppCommands.paymentConfirmed());
    }

    private static void ignorePayment() {
    }

    @Override
    public void clearPanel() {
        // Checks the location settings against a request at priority 100. Only failures are
        // handled: they post GPS_SETTINGS_ERROR with the status code and exception, and
        // onStatusUpdate passes these to handleResolution.
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(100);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsClient.checkLocationSettings(builder.build()).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int code = ((ApiException) e).getStatusCode();
                StatusEvent gpsStatus = new StatusEvent("GPS_SETTINGS_ERROR", code).withException(e);
                eventHub.post(gpsStatus);
            }
        });
    }

    private void handleResolution(final Object exception, final int statusCode) {
        switch (statusCode) {
            // Status 6 is treated as resolvable. The exception is cast and its dialog is started
            // with request code 1, so onActivityResult gets the answer, and isActive is cleared
            // meanwhile so UI requests queue until onResume. Status 8502 gets a toast, and any
            // other code is ignored.
            case 6:
                if (!MainActivity.isActive) {
                    break;
                }
                try {
                    ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                    resolvableApiException.startResolutionForResult(this, 1);
                    MainActivity.isActive = false;
                } catch (IntentSender.SendIntentException e) {
                    Log.i(tag, "PendingIntent unable to execute request.");
                }
                break;
            case 8502:
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e(tag, errorMessage);
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfirm(final String errorTitle, final String errorText) {
        // Only one notice dialog is kept: a new one replaces the one already shown.
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = UpdateDialogFactory.createUpdateDialog(this, errorTitle, errorText);
        noticeDialog.show();
    }

    public void showAlertList(ArrayList alertList) {
        // dialogShowing is set when the pager is posted, not when it appears, so repeated calls
        // post one pager until resetDialogFlags. An empty list or a finishing activity leaves the
        // flag unset.
        if (dialogShowing) return;
        if (alertList.size() == 0) {
            return;
        }
        if (!this.isFinishing()) {
            MainActivity.this.runOnUiThread(() -> showChoiceDialog(MainActivity.this, alertList));
            dialogShowing = true;
        }
    }

    /**
     * Each result button dismisses the dialog and then opens its own action; the dialog is not
     * cancelable.
     */
    private void showPopupChoices(final JoinCheckTask.JoinCheckResult joinCheckResult) {
        final ButtonDialog buttonDialog = new ButtonDialog(MainActivity.this);
        buttonDialog.setTitle(joinCheckResult.getTitle());
        buttonDialog.setCancelable(false);
        buttonDialog.setMessage(joinCheckResult.getMessage());
        final ArrayList buttons = joinCheckResult.getButtons();
        for (int index = 0; index < buttons.size(); index++) {
            JoinCheckTask.ResultButton resultButton = (JoinCheckTask.ResultButton) buttons.get(index);
            buttonDialog.addButton(ButtonDialog.createTextView(this, resultButton.getDisplay(), ResourceHelper.getColor(this, R.color.colorPrimary)),
                    (dialog, which) -> runPopupAction(resultButton, dialog, which));
        }
        buttonDialog.getDialog().show();
    }

    private void runPopupAction(JoinCheckTask.ResultButton resultButton, final Dialog dialog, View view) {
        dialog.dismiss();
        resultButton.open(this);
    }

    @Override
    public void onBidResult(final ReassignQueryApi.ReassignQueryResult result) {
        if (MainActivity.isActive) {
            final PopupLauncher popupLauncher = new PopupLauncher(this, result.getWid(), 0);
            if (!PopupLauncher.canPopup()) popupLauncher.launch();
        }
    }

    public void showPromptDialog() {
        // Works only while active, and replaces any previous prompt dialog.
        if (MainActivity.isActive) {
            if (promptDialog != null) {
                promptDialog.dismiss();
            }
            promptDialog = new ConfirmDialog().createDialog(this, AppState.gpsAddress);
            promptDialog.show();
        }
    }

    public void openCashPayment() {
        // The fragment is pushed, or queued, before the task manager is told that cash payment has
        // started.
        showFragment(CashPaymentFragment.newInstance(true));
        taskManager.startCashPayment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These request codes go to the front fragment; any other code is handled as one of this
        // activity's own permission requests.
        if (requestCode == 892 || requestCode == 3000
                || requestCode == 5001
                || requestCode == 6001
                || requestCode == 7001) {
            navigator.current().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            permissionRequesting = false;
            Log.i(tag, "onRequestPermissionResult");
            // An empty result means the request was interrupted: the flags stay as they were, and
            // the bar is not built here.
            if (grantResults.length <= 0) {
                Log.i(tag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant of code 34, 35 or 36 sets the location, phone or SMS flag, and any
                // granted code posts PERMISSION_GRANT with the code. Granted or denied, the bar is
                // then built if it does not exist yet.
                switch (requestCode) {
                    case 34:
                        locationPermission = true;
                        break;
                    case 35:
                        phonePermission = true;
                        break;
                    case 36:
                        smsPermission = true;
                        break;
                }
                eventHub.post(new StatusEvent("PERMISSION_GRANT", requestCode));
                initBottomBar();
            } else {
                initBottomBar();
            }
        }
    }

    private void checkPermissions() {
        // Refreshes all three flags from the current grant state.
        locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        smsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unknown request codes report false.
     */
    public static boolean hasPermission(int requestCode) {
        switch (requestCode) {
            case 34:
                return locationPermission;
            case 35:
                return phonePermission;
            case 36:
                return smsPermission;
            default:
                return false;
        }
    }

    public static boolean isPermissionRequesting() {
        return permissionRequesting;
    }

    /**
     * Lets the startup alert pager, the daily message and the rating check run again on the next
     * resume.
     */
    public static void resetDialogFlags() {
        dialogShowing = false;
        dailyMessageShown = false;
        rateShown = false;
    }

    public void setSpeechListener(SpeechResultListener speechResultListener) {
        this.speechListener = speechResultListener;
    }

    public interface SpeechResultListener {
        void onSpeechResult(String result);
    }

    public void openChat(String workid, boolean isAgent) {
        Log.d(tag, "gotoChatActivity, wid=" + workid + ", sts_dph_state=" + AppState.loginStatus + ", bid_state=" + AppState.tripState);
        ChatManager.getInstance().setChatIconNormal();
        final String wid = workid;
        // Chat opens only when the state is not loginStatus 1 with tripState 0 and a work id is
        // given; the chat icon is reset in every case.
        if (!(AppState.loginStatus == 1 && AppState.tripState == 0)) {
            if (wid != null) {
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAgent", isAgent);
                bundle.putString("wid", wid);
                intent.putExtras(bundle);
                Log.d(tag, "gotoChatActivity, startActivity");
                startActivity(intent);
            }
        }
    }

    public void openChatList() {
        ChatManager.getInstance().setChatIconNormal();
        Intent intent = new Intent(MainActivity.this, ChatListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromChatRoom", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void hideBottomBar() {
        bottomBarVisible = false;
        if (bottomBarView != null) {
            bottomBarView.setVisibility(View.GONE);
            Log.d("BOTTOM_STATE@@", "hide bottom bar");
        }
    }

    public void showBottomBar() {
        bottomBarVisible = true;
        if (bottomBarView != null) {
            bottomBarView.setVisibility(View.VISIBLE);
            Log.d("BOTTOM_STATE", "show bottom bar");
        }
    }

    public boolean hasNavigator() {
        return navigator != null;
    }

    /**
     * AppState tells the main screen when its dispatch or booking list opens or closes. No view of
     * the main screen shows that state, so it is only logged.
     */
    public void updateListState(ListType type, boolean showing) {
        Log.d(tag, "list " + type + " showing: " + showing);
    }

    /**
     * A help page link went to another app: the help page closes.
     */
    @Override
    public void onIntentHandled() {
        binding.toolbarLayout.setVisibility(View.GONE);
        helpButton.setVisibility(View.VISIBLE);
    }

    /**
     * The trip's points changed: the home map redraws its trip overlays.
     */
    @Override
    public void refreshTrip() {
        runOnUiThread(() -> {
            // Skips the redraw while the home fragment is not attached.
            if (homeTab.isAdded()) homeTab.updateMapOverlays();
        });
    }

    @Override
    public void onConfirm() {
        eventHub.post(new StatusEvent("REQUEST_REG_OPEN_API", 1));
    }

    /**
     *
     * @return the selected tab id, or 0 before the bottom bar exists
     */
    @Override
    public int getState() {
        if (bottomBarView == null) {
            return 0;
        }
        return bottomBarView.getCurrentTabId();
    }

    /**
     * Runs two seconds after onCreate and turns the saved page and param extras into a jumpTab
     * command. A missing param becomes {}; invalid JSON throws, is printed, and leaves
     * pendingExtras in place.
     */
    private void openPendingPage() {
        try {
            String page = pendingExtras.getString("page");
            String param = pendingExtras.getString("param");
            JSONObject paramObj = param != null ? new JSONObject(param) : new JSONObject();
            eventHub = EventBus.getDefault();
            eventHub.post(AppCommands.jumpTab(page, paramObj));
            pendingExtras = null;
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The delayed startup step from onResume: shows AppState's alert queue through showAlertList.
     */
    private void showStartupDialog() {
        showAlertList(AppState.alertQueue);
    }

    /**
     * Builds and shows the image pager for the alert list.
     */
    private static void showChoiceDialog(Activity activity, ArrayList alist) {
        ImagePagerDialog.showImagePager(activity, alist).show();
    }

}
