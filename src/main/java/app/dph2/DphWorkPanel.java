/*
 * Builds one status row from StatsRowBinding and keeps its texts and two buttons in step with the
 * static fields of AppState each time refresh runs. refresh writes the status labels, then sets up
 * the work-switch button (textFourth) and the trip button (textSecond). The work-switch button
 * opens a popup with four choices. Each choice either just closes the popup when the state already
 * matches, or changes AppState, calls the task manager or starts a WorkSwitchTask, and then closes
 * it. The trip button sends METER commands, starts or stops recording, and stores the GPS flag and
 * time in preferences.
 */
package app.dph2;

import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.config.AppState;
import app.databinding.StatsRowBinding;
import app.databinding.WorkStateListBinding;
import app.dialog.TwoButtonDialog;
import app.task.WorkSwitchTask;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import app.functions.AppFunctions;

import java.util.Locale;

public class DphWorkPanel extends PanelBase2 {
    private final DphTaskManager taskManager;
    private final StatsRowBinding binding;
    /**
     * Holds at most one popup. showWorkPopup closes any popup still showing before it replaces
     * this one. The four choice handlers run only from a popup that showWorkPopup created, so the
     * field is set whenever they read it.
     */
    private PopupWindow popup = null;
    private final Activity activity;
    /**
     * Shared by textSecond. refreshMainButton, endPassengerTrip and the zero-or-eight branch below
     * all attach this same instance again.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        private void endTripFromDialog() {
            DphWorkPanel.this.endPassengerTrip();
        }
        @Override
        public void onClick(View view) {
            // This is the condition under which refreshMainButton dims the button and removes this
            // listener. It stops a click that arrives after the state changed but before the next
            // refresh.
            if (AppState.loginStatus == 1 && AppState.tripState == 0) {
                return;
            }
            if (AppState.isStateOneOrNine()) {
                // When counterU is 1, the trip only ends after the user confirms in a two-button
                // dialog, whose confirm action runs endPassengerTrip. Any other value ends it at
                // once.
                if (AppState.counterU == 1) {
                    TwoButtonDialog.createTwoButtonDialog(DphWorkPanel.this.activity, "防誤按，您確定要上車嗎?",
                                    "確認上車", () -> endTripFromDialog())
                            .show();
                } else {
                    DphWorkPanel.this.endPassengerTrip();
                }
            } else if (AppState.isStateZeroOrEight()) {
                // The meter command goes out first, then recording stops. Both GPS fields are
                // cleared before the preference writes because those writes read the fields back
                // from AppState. The button is then relabelled here directly, without waiting for
                // the next refresh.
                DphWorkPanel.this.taskManager.sendCommand("METER", "9");
                DphWorkPanel.this.taskManager.stopRecord();
                AppState.gpsUpdated = false;
                AppState.gpsTime = 0L;
                PrefsHelper.putBoolean(DphWorkPanel.this.activity, PrefsHelper.dphVarsPref, "ignoreOffCarAddress", AppState.gpsUpdated);
                PrefsHelper.putLong(DphWorkPanel.this.activity, PrefsHelper.dphVarsPref, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
                binding.textSecond.setAlpha(1.0f);
                binding.textSecond.setOnClickListener(buttonClickListener);
                binding.textSecond.setText("路招下車");
                binding.textSecond.setCompoundDrawablesWithIntrinsicBounds(0, 2131230976, 0, 0);
            }
        }
    };

    /**
     * The binding is inflated once per panel, and its root becomes the inherited rootView. Every
     * later method works on these same views.
     */
    DphWorkPanel(Activity activity, DphTaskManager taskManager) {
        this.activity = activity;
        this.taskManager = taskManager;
        this.binding = StatsRowBinding.inflate(LayoutInflater.from(this.activity));
        rootView = this.binding.getRoot();
    }

    /**
     * Registered as the popup's dismiss listener. Each time the popup closes, whether from a
     * choice handler, dismissPopup or a replacement, textFourth is enabled again.
     */
    private void enableMainButton() {
        this.binding.textFourth.setEnabled(true);
    }

    private void endPassengerTrip() {
        // Resetting counterU to 0 makes getWorkStatusText return the not-in-shift label on the
        // next refresh. It also means the next trip-button click in state one or nine skips the
        // confirmation dialog.
        AppState.counterU = 0;
        this.taskManager.sendCommand("METER", "8");
        this.taskManager.showMessage("載客除班");
        this.taskManager.startRecord();
        // The common steps (meter "8", message, start recording) always run. After them,
        // loginState 2 reports standby, marks the GPS flag with the current time, persists both
        // and relabels the button. State 1 only calls setBackground(false), state 0 only reports
        // standby, and any other value adds nothing.
        if (AppState.loginState == 2) {
            this.taskManager.reportStandby(false);
            AppState.gpsUpdated = true;
            AppState.gpsTime = System.currentTimeMillis();
            PrefsHelper.putBoolean(this.activity, PrefsHelper.dphVarsPref, "ignoreOffCarAddress", AppState.gpsUpdated);
            PrefsHelper.putLong(this.activity, PrefsHelper.dphVarsPref, "ignoreOffCarAddressTimestamp", AppState.gpsTime);
            this.binding.textSecond.setAlpha(1.0f);
            this.binding.textSecond.setOnClickListener(this.buttonClickListener);
            this.binding.textSecond.setText("路招上車");
            this.binding.textSecond.setCompoundDrawablesWithIntrinsicBounds(0, 2131230975, 0, 0);
        } else if (AppState.loginState == 1) {
            this.taskManager.setBackground(false);
        } else if (AppState.loginState == 0) {
            this.taskManager.reportStandby(false);
        }
    }

    /**
     * Applies the same guard as onClick: while loginStatus is 1 and tripState is 0, the button is
     * dimmed to 0.35 with no listener. Otherwise it is fully opaque and clickable, and its label
     * and icon follow the state group. If neither group matches, the previous text and icon stay.
     */
    private void refreshMainButton() {
        if (AppState.loginStatus == 1 && AppState.tripState == 0) {
            this.binding.textSecond.setAlpha(0.35f);
            this.binding.textSecond.setOnClickListener(null);
        } else {
            binding.textSecond.setAlpha(1.0f);
            binding.textSecond.setOnClickListener(this.buttonClickListener);
            if (AppState.isStateZeroOrEight()) {
                binding.textSecond.setText("路招下車");
                binding.textSecond.setCompoundDrawablesWithIntrinsicBounds(0, 2131230976, 0, 0);
            } else if (AppState.isStateOneOrNine()) {
                binding.textSecond.setText("路招上車");
                binding.textSecond.setCompoundDrawablesWithIntrinsicBounds(0, 2131230975, 0, 0);
            }
        }
    }

    /**
     * 工作按鈕狀態，依目前狀態對應以下4種之一。
     */
    private void refreshWorkButton() {
        // With the flag off, the button is made INVISIBLE, which keeps its layout space, and
        // nothing else about it is changed.
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_WORK_SWITCH)) {
            binding.textFourth.setVisibility(View.INVISIBLE);
            return;
        }
        // The first matching branch wins, and the popup uses the same four conditions to pre-check
        // its choice. Every branch ends up in showWorkPopup, so the branches differ only in tint,
        // label and which handler is named.
        if (AppState.onlineMode == 0 && AppState.workState == 1) {
            binding.textFourth.setEnabled(true);
            binding.textFourth.setAlpha(1.0f);
            binding.textFourth.setCompoundDrawableTintList(ColorStateList.valueOf(ResourceHelper.getColor(this.activity, 2131099692)));
            binding.textFourth.setText("開機");
            binding.textFourth.setOnClickListener(this::onWorkButtonClick);
        } else if (AppState.onlineMode == 0 && AppState.workState == 0) {
            binding.textFourth.setEnabled(true);
            binding.textFourth.setAlpha(1.0f);
            binding.textFourth.setCompoundDrawableTintList(ColorStateList.valueOf(ResourceHelper.getColor(this.activity, 2131099691)));
            binding.textFourth.setText("關機");
            binding.textFourth.setOnClickListener(this::onOffButtonClick);
        } else if (AppState.onlineMode == 1 && AppState.loginStatus == -3) {
            binding.textFourth.setEnabled(true);
            binding.textFourth.setAlpha(1.0f);
            binding.textFourth.setCompoundDrawableTintList(ColorStateList.valueOf(ResourceHelper.getColor(this.activity, 2131099693)));
            binding.textFourth.setText("休息");
            binding.textFourth.setOnClickListener(this::onRestButtonClick);
        } else if (AppState.onlineMode == 1 && AppState.loginStatus == 0 && AppState.responseState == 0) {
            binding.textFourth.setEnabled(true);
            binding.textFourth.setAlpha(1.0f);
            binding.textFourth.setCompoundDrawableTintList(ColorStateList.valueOf(ResourceHelper.getColor(this.activity, 2131099694)));
            binding.textFourth.setText("上線");
            binding.textFourth.setOnClickListener(this::onOnlineButtonClick);
        } else {
            // 其他狀態時, 該些按鈕不可用
            binding.textFourth.setEnabled(false);
            binding.textFourth.setAlpha(0.2f);
        }
    }

    /**
     * This handler and the three after it do the same thing: they open the work popup anchored on
     * textFourth.
     */
    private void onWorkButtonClick(View view) {
        showWorkPopup(this.activity, this.taskManager, binding.textFourth);
    }

    private void onOffButtonClick(View view) {
        showWorkPopup(this.activity, this.taskManager, binding.textFourth);
    }

    private void onRestButtonClick(View view) {
        showWorkPopup(this.activity, this.taskManager, binding.textFourth);
    }

    private void onOnlineButtonClick(View view) {
        showWorkPopup(this.activity, this.taskManager, binding.textFourth);
    }

    private void showWorkPopup(Context context, DphTaskManager taskManager, View mainAnchor) {
        Log.d("WORK_POPUP", "work popup view");
        // Closing the old popup first means its dismiss listener still runs, and only one popup is
        // ever on screen.
        if (this.popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // A fresh layout is inflated for each showing, so no checked state is carried over from
        // the last popup.
        WorkStateListBinding popupBinding = WorkStateListBinding.inflate(LayoutInflater.from(this.activity));
        this.popup = new PopupWindow(popupBinding.getRoot(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupBinding.stateFour.setOnClickListener(view -> onNoResponsibilityClick(taskManager, view));
        popupBinding.stateThree.setOnClickListener(view -> onOtherReasonClick(taskManager, view));
        popupBinding.stateOne.setOnClickListener(view -> onWorkSwitchOff(taskManager, context, view));
        popupBinding.stateTwo.setOnClickListener(view -> onWorkSwitchOn(taskManager, context, view));
        // The pre-checked choice is always the one whose handler treats a click as no change and
        // only closes the popup. For example, with onlineMode 0 and workState 1, stateTwo is
        // checked, and onWorkSwitchOn returns early for exactly that state.
        if (AppState.onlineMode == 0 && AppState.workState == 1) {
            popupBinding.stateTwo.setCheck(true);
        } else if (AppState.onlineMode == 0 && AppState.workState == 0) {
            popupBinding.stateOne.setCheck(true);
        } else if (AppState.onlineMode == 1 && AppState.loginStatus == -3) {
            popupBinding.stateThree.setCheck(true);
        } else if (AppState.onlineMode == 1 && AppState.loginStatus == 0 && AppState.responseState == 0) {
            popupBinding.stateFour.setCheck(true);
        }
        this.popup.setOutsideTouchable(true);
        this.popup.setOnDismissListener(this::enableMainButton);
        // The popup is shown as a drop-down under textFourth, shifted 10 pixels to the left.
        this.popup.showAsDropDown(mainAnchor, -10, 0, 3);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is 80% of the display width, cut to an int. For example, 1080 px wide gives
        // 864. It is written into the root's layout params after the popup is already showing.
        int width = (int) (displayMetrics.widthPixels * 0.8);
        popupBinding.getRoot().getLayoutParams().width = width;
    }

    /**
     * If the driver is already online and waiting (onlineMode 1, loginStatus 0), the popup only
     * closes. Otherwise rest is flagged, workState is cleared and resting is turned off. The
     * driver then goes on duty if online, or powers on if offline.
     */
    private void onNoResponsibilityClick(DphTaskManager taskManager, View view) {
        if (AppState.onlineMode == 1 && AppState.loginStatus == 0) {
            this.popup.dismiss();
            return;
        }
        AppState.restRequested = true;
        AppState.workState = 0;
        AppState.resting = false;
        if (AppState.onlineMode == 1) {
            taskManager.goOnDuty();
        } else {
            taskManager.powerOn();
        }
        this.popup.dismiss();
    }

    /**
     * This follows the same pattern as onNoResponsibilityClick, but it is skipped when already
     * resting (loginStatus -3). It also records restStartTime and sets resting, and calls
     * startBreak when online.
     */
    private void onOtherReasonClick(DphTaskManager taskManager, View view) {
        if (AppState.onlineMode == 1 && AppState.loginStatus == -3) {
            this.popup.dismiss();
            return;
        }
        AppState.restRequested = true;
        AppState.workState = 0;
        AppState.restStartTime = System.currentTimeMillis();
        AppState.resting = true;
        if (AppState.onlineMode == 1) {
            taskManager.startBreak();
        } else {
            taskManager.powerOn();
        }
        this.popup.dismiss();
    }

    private void onWorkSwitchOff(DphTaskManager taskManager, Context context, View view) {
        // Online, this clears restRequested, calls powerOff(true) and only then sets workState to
        // 0. Offline, it hands the switch to a WorkSwitchTask built with true, where
        // onWorkSwitchOn passes false.
        if (AppState.onlineMode == 0 && AppState.workState == 0) {
            this.popup.dismiss();
            return;
        }
        if (AppState.onlineMode == 1) {
            AppState.restRequested = false;
            taskManager.powerOff(true);
            AppState.workState = 0;
        } else {
            new WorkSwitchTask(context, true).execute();
        }
        this.popup.dismiss();
    }

    private void onWorkSwitchOn(DphTaskManager taskManager, Context context, View view) {
        // Online, workState is set to 1 before powerOn is called, which is the reverse of the
        // order in onWorkSwitchOff. Offline, a WorkSwitchTask built with false does the switch.
        if (AppState.onlineMode == 0 && AppState.workState == 1) {
            this.popup.dismiss();
            return;
        }
        if (AppState.onlineMode == 1) {
            AppState.restRequested = false;
            AppState.workState = 1;
            taskManager.powerOn();
        } else {
            new WorkSwitchTask(context, false).execute();
        }
        this.popup.dismiss();
    }

    @Override
    public void refresh() {
        // getDphStatusText also sets the colour of textThird. Once the flag hides textFirst as
        // GONE, nothing here makes it visible again.
        binding.textThird.setText(getDphStatusText());
        binding.textFirst.setText(getWorkStatusText());
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_TOP_BID_STATE)) {
            binding.textFirst.setVisibility(View.GONE);
        }
        refreshWorkButton();
        refreshMainButton();

    }

    /**
     * counterU 0 and 1 each map to a label. Any other value gives an empty string.
     */
    private String getWorkStatusText() {
        String workStatus = "";
        if (AppState.counterU == 0) {
            workStatus = "未進班";
        } else if (AppState.counterU == 1) {
            workStatus = "進班";
        }
        return workStatus;
    }

    private String getDphStatusText() {
        String dphString = "";
        // The default colour is set first on every call, so the highlight colour from the
        // auto-dispatch branch does not carry over into other states.
        this.binding.textThird.setTextColor(ResourceHelper.getColor(activity, 2131099756));
        if (AppState.loginStatus == -6) {
            dphString = "關機中...";
        } else if (AppState.loginStatus == -5) {
            dphString = "開等連...";
        } else if (AppState.loginStatus == -4) {
            dphString = "開機中...";
        } else if (AppState.loginStatus == -3) {
            dphString = "休息中...";
        } else if (AppState.loginStatus == -2) {
            dphString = "連線中...";
        } else if (AppState.loginStatus == -1) {
            dphString = "同步中...";
        } else if (AppState.loginStatus == 1 && AppState.tripState == 0 && AppState.autoDispatch == 1) {
            dphString = "自動派中";
        } else if (AppState.loginStatus == 1 && AppState.tripState == 0) {
            dphString = "搶答中";
        } else if (AppState.loginStatus == 0) {
            if (AppState.responseState == 0) {
                if (AppState.autoDispatch == 0) {
                    dphString = "空車等派中...";
                } else {
                    // When the function state is GONE or ALERT, the plain label is used. Otherwise
                    // the saved autoMaxDistance is shown with one decimal place, 5.0 by default.
                    // For example, 3.25 is formatted as 3.2 or 3.3 following Java's rounding, in
                    // front of the label.
                    AppFunctions appFunctions = AppState.getAppFunctions();
                    if (appFunctions.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE) || appFunctions.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                        dphString = "空車自動派";
                    } else {
                        dphString = String.format(Locale.TRADITIONAL_CHINESE, "%.1fkm空車自動派", PrefsHelper.getFloat2(this.activity, PrefsHelper.dphVarsPref, "autoMaxDistance", 5.0f));
                    }
                    this.binding.textThird.setTextColor(ResourceHelper.getColor(activity, 2131099748));
                }
            } else if (AppState.responseState == 1) {
                dphString = "等回應";
            }
        }
        Log.d("DphString", "dphString = " + AppState.loginStatus);
        return dphString;
    }

    /**
     * Does nothing when no popup has been created or it is already hidden.
     */
    public void dismissPopup() {
        if (this.popup != null && popup.isShowing()) {
            this.popup.dismiss();
        }
    }
}
