/*
 * Builds a ride-status panel from a layout. On each refresh() it rewrites the status line,
 * countdown, navigation button, stop hint, itinerary row and record button from the static fields
 * of AppState. The click listeners read AppState again when tapped, so they act on the state at
 * that moment rather than at the last refresh. Route details are shown through the dialog held in
 * HomeMapFragment.sharedDialog, which is dismissed and replaced rather than reused. A main-looper
 * Handler drives a once-per-second countdown guarded by the timerRunning flag.
 */
package app.dph2;

import trip.EstimateResult;
import trip.RoutePoint;

import app.config.AppState;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.MapDisabledDialog;
import app.dialog.MessageDialogs;
import app.dialog.RouteInfoDialogs;

import app.api.NavigationHelper;
import app.api.SocketMessages;
import app.api.UpdatePointTask;

import app.errors.CrashLog;

import app.ui.HomeMapFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import java.util.Locale;

public class RidePanelView extends PanelBase2 {
    private Activity activity;
    private TextView itineraryText;
    private TextView statusText;
    private TextView hintText;
    private TextView infoText;
    private TextView navigateButton;
    private TextView countdownText;
    private LinearLayout itineraryRow;
    private TextView recordButton;
    /**
     * Set by updateHintText from AppState.flagText during trip states 1 to 3, and passed to
     * dispatchMessage when the itinerary is tapped without route data; it stays empty until then.
     */
    private String guidanceText = "";
    private DphTaskManager taskManager;
    /**
     * Shared by startCountdown, stopCountdown and countdownTask: clearing it makes the next
     * scheduled tick return without reposting, which ends the loop.
     */
    private boolean timerRunning = false;
    private Handler handler;
    /**
     * Runs after dispatchMessage finishes and replaces the shared dialog only if route data has
     * arrived; the old dialog is dismissed only when this activity owns it, so a dialog belonging
     * to another activity is left alone.
     */
    private UpdatePointTask.Callback dialogListener = new UpdatePointTask.Callback() {
        @Override
        public void onResult(EstimateResult result) {
            if (AppState.networkHelper.getRouteData() != null) {
                if (HomeMapFragment.sharedDialog != null && HomeMapFragment.sharedDialog.isShowing() && activity.equals(HomeMapFragment.sharedDialog.getOwnerActivity())) {
                    HomeMapFragment.sharedDialog.dismiss();
                }
                HomeMapFragment.sharedDialog = RouteInfoDialogs.showRouteInfo(activity, AppState.networkHelper.getRouteData(), AppState.addressA,
                        AppState.dispatchKey);
                // Showing a dialog on a finishing activity fails, so in that case the new dialog
                // is built and stored but not shown.
                if (!activity.isFinishing()) {
                    HomeMapFragment.sharedDialog.show();
                }
            }
        }
    };
    /**
     * With no route data yet, it asks the task manager for it and lets dialogListener show the
     * dialog later; otherwise it shows the route dialog at once.
     */
    private View.OnClickListener tripClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (AppState.networkHelper.getRouteData() == null) {
                taskManager.dispatchMessage(guidanceText, "", "", false, dialogListener);
            } else {
                if (HomeMapFragment.sharedDialog != null && HomeMapFragment.sharedDialog.isShowing()) {
                    HomeMapFragment.sharedDialog.dismiss();
                }
                HomeMapFragment.sharedDialog = RouteInfoDialogs.showRouteInfo(activity, AppState.networkHelper.getRouteData(), AppState.addressA,
                        AppState.dispatchKey);
                HomeMapFragment.sharedDialog.show();
            }
        }
    };
    private View.OnClickListener navigateClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The platform raises ActivityNotFoundException when no app can handle the navigation
            // intent; the map-disabled dialog is shown instead.
            try {
                // Route type 0 gets a chooser dialog; any other type, or no pushHelper, navigates
                // straight to the address shown in hintText.
                if (AppState.pushHelper != null && AppState.pushHelper.routeType == 0) {
                    NavigationHelper.showNavigationDialog(activity, 0).show();
                } else {
                    NavigationHelper.navigateToAddress(activity, hintText.getText().toString());
                }
            } catch (ActivityNotFoundException e) {
                MapDisabledDialog.createDialog2(activity).show();
            }
        }
    };
    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // During a dispatched trip that is still in state 0, the tap is ignored.
            if (AppState.loginStatus == 1 && AppState.tripState == 0) {
                return;
            } else if (AppState.isStateOneOrNine()) {
                AppState.counterU = 0;
                EventBus.getDefault().post(new EventMessage(SocketMessages.buildMessage("system", "start_record", "")));
                taskManager.sendCommand("METER", "8");
                taskManager.showMessage("載客除班");
                taskManager.startRecord();
                recordButton.setAlpha(1.0f);
                recordButton.setOnClickListener(recordClickListener);
                recordButton.setText("路招上車");
                recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wnd_i_bgrh, 0, 0);
            } else if (AppState.isStateZeroOrEight()) {
                EventBus.getDefault().post(new EventMessage(SocketMessages.buildMessage("system", "stop_record", "")));
                taskManager.sendCommand("METER", "9");
                taskManager.stopRecord();
                recordButton.setAlpha(1.0f);
                recordButton.setOnClickListener(recordClickListener);
                recordButton.setText("路招下車");
                recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wnd_i_bgrf, 0, 0);
            }
        }
    };

    /**
     * The activity must be a MainActivity, since it is cast to create the task manager; a Handler
     * on the main looper keeps countdown ticks on the UI thread.
     */
    RidePanelView(Activity _activity) {
        this.activity = _activity;
        this.taskManager = ((MainActivity) _activity).createTaskManager();
        this.handler = new Handler(_activity.getMainLooper());
        this.rootView = View.inflate(_activity, R.layout.extend_information_ride, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the panel takes the full width, with its
        // height fitted to its content.
        this.rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.statusText = (TextView) rootView.findViewById(R.id.panel_info);
        this.countdownText = (TextView) rootView.findViewById(R.id.count_down_info);
        this.navigateButton = (TextView) rootView.findViewById(R.id.go_guidance_btn);
        this.hintText = (TextView) rootView.findViewById(R.id.location_info);
        this.infoText = (TextView) rootView.findViewById(R.id.dispatch_info);
        this.itineraryText = (TextView) rootView.findViewById(R.id.check_trip);
        this.recordButton = (TextView) rootView.findViewById(R.id.ride_route_text_auto);
        this.itineraryRow = (LinearLayout) rootView.findViewById(R.id.dispatchInfoLL);
    }

    /**
     * Returns the name of the point at currentIndex when there are at least two points; for null
     * input or for zero or one point it returns "", which updateHintText turns into a prompt.
     */
    private String getCurrentStopName(EstimateResult _pushHelper) {
        String targetSiteNamesStr = "";
        if (_pushHelper != null && _pushHelper.points.size() != 1 && _pushHelper.points.size() != 0 && _pushHelper.points.size() != 0) {
            int targetSiteIndex = _pushHelper.currentIndex;
            targetSiteNamesStr = ((RoutePoint) _pushHelper.points.get(targetSiteIndex)).name;
        }
        return targetSiteNamesStr;
    }

    /**
     * Picks a suffix for the carrying status from loginState and babyFlag: state 2 depends only on
     * babyFlag, state 1 also needs at least two route points before babyFlag is consulted, and any
     * other state gets a fixed suffix.
     */
    private String describeBackground() { // 判斷背娃狀態
        String onOff;
        if ((AppState.loginState == 2)) {
            if ((AppState.babyFlag == 1)) {
                onOff = "(啟動背娃中)";
            } else
                onOff = "(自動背娃)";
        } else if ((AppState.loginState == 1)) {
            if (AppState.pushHelper != null &&
                    AppState.pushHelper.points.size() >= 2) {
                if ((AppState.babyFlag == 1)) {
                    onOff = "(啟動背娃中)";
                } else
                    onOff = "(自動背娃)";
            } else
                onOff = "(背娃中)";
        } else {
            onOff = "(不背娃中)";
        }
        return onOff;
    }

    /**
     * loginStatus 1 hides the button; 0 shows it fully opaque, and any other value dims it to 0.35
     * but keeps it clickable; the label and icon follow isStateZeroOrEight, matching what
     * recordClickListener sets after a tap.
     */
    private void updateRecordButton() {
        if (AppState.loginStatus == 1) {
            recordButton.setVisibility(View.GONE);
            return;
        }
        recordButton.setVisibility(View.VISIBLE);
        if (AppState.loginStatus == 0) {
            recordButton.setAlpha(1.0f);
        } else {
            recordButton.setAlpha(0.35f);
        }
        if (AppState.isStateZeroOrEight()) {
            recordButton.setText("路招下車");
            recordButton.setOnClickListener(recordClickListener);
            recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wnd_i_bgrf, 0, 0);  // 路招下車圖示
        } else {
            recordButton.setText("路招上車");
            recordButton.setOnClickListener(recordClickListener);
            recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wnd_i_bgrh, 0, 0);  // 路招上車圖示
        }
    }

    private void startCountdown() { //啟動計時器
        // The flag keeps a second postDelayed from stacking another tick loop when refresh runs
        // repeatedly in states 1 or 2.
        if (!timerRunning) {
            handler.postDelayed(countdownTask, 1000);
            timerRunning = true;
        }
    }

    /**
     * The row can appear only under loginStatus 1: it starts hidden, then the dispatch key or a
     * route of type 0 each make it visible, and the type-0 case also makes a tap open the trip
     * flow.
     */
    private void updateItineraryRow() {
        if (AppState.loginStatus == 1) {
            this.itineraryRow.setVisibility(View.GONE);
            if (AppState.dispatchKey != null) {
                this.infoText.setText(AppState.dispatchKey);
                this.itineraryRow.setVisibility(View.VISIBLE);
            }
            if (AppState.pushHelper != null && AppState.pushHelper.routeType == 0) {
                this.itineraryText.setText("行程 >");
                this.itineraryRow.setOnClickListener(this.tripClickListener);
                this.itineraryRow.setVisibility(View.VISIBLE);
            }
        } else {
            this.itineraryRow.setVisibility(View.GONE);
        }
    }

    private void bindNavigateButton(TextView _button, final EstimateResult _pushHelper) {
        _button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Example: fixedPointCount 3 with a networkQueue of size 3 offers a choice
                    // between the fixed-price route and automatic navigation; a fixedPointCount of
                    // 0 always navigates straight to the selected point.
                    if (AppState.networkQueue.size() >= AppState.pushHelper.fixedPointCount &&
                            AppState.pushHelper.fixedPointCount > 0) {
                        MessageDialogs.buildMessageDialog(activity,
                                "導航", "定價車不論司機怎麼走，價格是固定的。",
                                "照定價車路線導航", () -> NavigationHelper.navigateToPreviousRoute(activity),
                                "由Google自動導航", () -> NavigationHelper.navigateToSelectedPoint(activity)).show();
                    } else {
                        NavigationHelper.navigateToSelectedPoint(activity);
                    }
                } catch (ActivityNotFoundException e) {
                    MapDisabledDialog.createDialog2(activity).show();
                }
            }
        });
    }

    private void updateStatusText() { // 更新狀態文字
        String statusContent;
        // The queue check comes first, so a non-zero queueIndex shows the waiting text whatever
        // tripState is.
        if (AppState.loginStatus == 1) {
            if (AppState.queueIndex != 0) {
                statusContent = "等回應";
            } else if (AppState.tripState == 0) {
                statusContent = "搶答中";
            } else if (AppState.tripState == 1) {
                statusContent = "前往中";
            } else if (AppState.tripState == 2) {
                statusContent = "到起點";
            } else if (AppState.tripState == 3) {
                statusContent = "催客中";
            } else if (AppState.tripState == 5) {
                statusContent = "載客中" + describeBackground();
            } else {
                // For tripState 4 or any unlisted value, the previous text is left in place, not
                // cleared.
                return;
            }
        } else {
            // Outside loginStatus 1, the carrying text with the background suffix is always shown.
            statusContent = "載客中" + describeBackground();
        }
        this.statusText.setText(statusContent);
    }

    private void updateHintText() {
        if (AppState.loginStatus == 1) {
            String stopText;
            // The colour is reset first because state 5 may have turned it cyan on an earlier
            // refresh.
            this.hintText.setTextColor(Color.parseColor("#FFFFFF"));
            if (AppState.tripState == 1 || AppState.tripState == 2
                    || AppState.tripState == 3) {
                this.guidanceText = AppState.flagText;
                if (AppState.addressA == null) {
                    return;
                }
                // Takes the text between the first "{" and the next "}": for "ab{Stop}cd" the
                // indexes are 2 and 7, and substring(3, 7) gives "Stop".
                int addressLeftFlagIndex = AppState.addressA.indexOf("{");
                int addressRightFlagIndex = AppState.addressA.indexOf("}", addressLeftFlagIndex);
                // With no braces both indexes are -1 and substring(0, -1) throws, as does a "{"
                // with no later "}"; the catch then shows the whole address, or the first route
                // point when the address is empty, and logs the exception.
                try {
                    stopText = AppState.addressA.substring(addressLeftFlagIndex + 1, addressRightFlagIndex);
                    this.hintText.setText(stopText);
                    this.hintText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    if (AppState.addressA == null || AppState.addressA.length() == 0) {
                        if (AppState.pushHelper != null && AppState.pushHelper.routeType == 0 && AppState.pushHelper.points.size() >= 1) {
                            stopText = ((RoutePoint) AppState.pushHelper.points.get(0)).name;
                            this.hintText.setText(stopText);
                            this.hintText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        stopText = AppState.addressA;
                        this.hintText.setText(stopText);
                        this.hintText.setVisibility(View.VISIBLE);
                    }
                    CrashLog.logException(e);
                }
            } else if (AppState.tripState == 5) {
                // An empty name shows a cyan prompt instead; a real stop name is shown in white.
                stopText = getCurrentStopName(AppState.pushHelper);
                this.hintText.setText(stopText.equals("") ? "按<行程>語音輸入下車地導航" : stopText);
                this.hintText.setTextColor(Color.parseColor(stopText.equals("") ? "#00FFFF" : "#FFFFFF"));
                this.hintText.setVisibility(View.VISIBLE);
            } else {
                this.hintText.setVisibility(View.GONE);
            }
        } else {
            this.hintText.setVisibility(View.GONE);
        }
    }

    private void updateNavigateButton() {
        // State 1 uses navigateClickListener to reach the pickup; state 5 with more than one point
        // uses bindNavigateButton, and with fewer it opens the trip flow, leaving visibility and
        // text as before; every other state makes the button INVISIBLE, which keeps its layout
        // space.
        if (AppState.tripState == 1) {
            this.navigateButton.setText("開導航 >");
            this.navigateButton.setVisibility(View.VISIBLE);
            this.navigateButton.setOnClickListener(this.navigateClickListener);
        } else if (AppState.tripState == 5) {
            if (AppState.pushHelper != null && AppState.pushHelper.points.size() > 1) {
                this.navigateButton.setVisibility(View.VISIBLE);
                bindNavigateButton(this.navigateButton, AppState.pushHelper);
                this.navigateButton.setText("開導航 >");
                this.navigateButton.setVisibility(View.VISIBLE);
            } else {
                this.navigateButton.setOnClickListener(this.tripClickListener);
            }
        } else
            this.navigateButton.setVisibility(View.INVISIBLE);
    }

    private void updateCountdown() { // 顯示或隱藏倒數計時
        // The countdown runs only in trip states 1 and 2; leaving them hides the text and clears
        // the flag, so the loop stops at its next tick.
        if (AppState.tripState == 1 || AppState.tripState == 2) {
            countdownText.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            countdownText.setVisibility(View.GONE);
            stopCountdown();
        }
    }

    /**
     * Each tick formats the gap between AppState.lastUpdateTime, in seconds, and now. For example,
     * 125000 ms left gives "2:05" with the time-limit prefix, and -65000 ms gives "1:05" with the
     * overdue prefix, since both use the absolute value.
     */
    private Runnable countdownTask = new Runnable() { //計算計時器
        @Override
        public void run() {
            // Checked first so that a tick posted before stopCountdown ends without reposting.
            if (!timerRunning) return;
            long currentTime = System.currentTimeMillis();
            int remainingTime = (int) (AppState.lastUpdateTime * 1000L - currentTime); // 秒轉換為毫秒後計算剩餘時間差
            String timeText;
            if (remainingTime >= 0) {
                timeText = "限時 " + String.format(Locale.getDefault(), "%d:%02d",
                        (Math.abs(remainingTime) / 1000) / 60,
                        (Math.abs(remainingTime) / 1000) % 60);
            } else {
                timeText = "已逾時 " + String.format(Locale.getDefault(), "%d:%02d",
                        (Math.abs(remainingTime) / 1000) / 60,
                        (Math.abs(remainingTime) / 1000) % 60);
            }
            countdownText.setText(timeText);
            // Reposting itself gives one tick per second for as long as the flag stays set.
            handler.postDelayed(this, 1000); //重複執行
        }
    };

    /**
     * Only clears the flag; the pending tick sees it and stops.
     */
    private void stopCountdown() { //關閉計時器
        if (timerRunning) {
            timerRunning = false;
        }
    }

    @Override
    public void refresh() {
        // Each step reads AppState on its own; updateHintText also sets guidanceText, which later
        // itinerary taps use.
        updateStatusText();
        updateCountdown();
        updateNavigateButton();
        updateHintText();
        updateItineraryRow();
        updateRecordButton();
    }
}
