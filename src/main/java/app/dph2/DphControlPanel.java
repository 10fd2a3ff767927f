/*
 * Drives a three-button bar (map, shift, more) whose look and behaviour are rebuilt from static
 * AppState fields each time update() runs. update() picks one of three bind methods. Each of them
 * routes every button through bindButton, which pairs an icon and label with either an active
 * click listener at full opacity or no listener at 0.35 alpha. The click listeners advance shared
 * static AppState counters, rebind the clicked button and call into DphTaskManager, the panel
 * listener or the host activity.
 */
package app.dph2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.SocketMessages;
import app.config.AppState;
import app.dialog.DialogBase;
import app.dialog.TwoButtonDialog;
import app.driver3.ShiftDialog;
import events.EventMessage;
import app.functions.AppFunctions;
import app.home.HomeTabsFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

public class DphControlPanel extends PanelBase {
    private Activity activity;
    private DphTaskManager taskManager;
    private DphBottomPanel.PanelListener listener;
    private TextView mapButton;
    private TextView shiftButton;
    private TextView moreButton;
    /**
     * Cycles AppState.loginState from 0 to 2 to 1 and back to 0, with a different DphTaskManager
     * call at each step. For example, a click at 0 shows a notice, stores 2 and posts an STS
     * command on the EventBus. The shift button is not rebound here, so its label changes only on
     * the next update().
     */
    private final View.OnClickListener babyModeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(AppState.loginState == 0) {
                taskManager.showMaleNotice("\u81ea\u52d5\u80cc\u5a03");
                AppState.loginState = 2;
                EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("STS", "")));
            } else if(AppState.loginState == 1) {
                taskManager.showMaleNotice("\u4e0d\u80cc\u5a03");
                AppState.loginState = 0;
                taskManager.reportStandby(false);
            } else if(AppState.loginState == 2) {
                taskManager.showMaleNotice("\u8981\u80cc\u5a03");
                AppState.loginState = 1;
                taskManager.setBackground(false);
            }

            // The resulting value is persisted under DPH_VARS/sts_baby_mode even when it lies
            // outside 0 to 2 and was left unchanged; commit() writes synchronously.
            SharedPreferences appSp = activity.getSharedPreferences("DPH_VARS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSp.edit();
            editor.putInt("sts_baby_mode", AppState.loginState);
            editor.commit();
        }
    };
    private final View.OnClickListener moreClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The cast requires the host activity to be a MainActivity; the current screen is
            // replaced by HomeTabsFragment.
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.showFragment(new HomeTabsFragment());
        }
    };
    /**
     * Attached only by the active branch of bindOperatingButtons. It rebinds the map button with
     * itself, so repeated taps keep cycling.
     */
    private final View.OnClickListener mapClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppFunctions functions4App = AppState.getMqttSession();
            // An alert state blocks the switch: the session's alert message is shown and
            // networkCount keeps its value.
            if(functions4App.getMapFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                AppFunctions.createAlertDialog(activity, functions4App.getAlertMessage()).show();
                return;
            }

            // 重複點擊可切換
            if(AppState.networkCount == 0) {
                // Trace: 0 becomes 1 with the fire icon, 1 becomes 2 with the estimate icon, and 2
                // wraps to 0 with the free icon. Any other value is left alone, but the listener
                // is still notified.
                AppState.networkCount = 1;
                bindButton(mapButton,
                        R.drawable.ic_fire_on, "\u71b1\u5340\u5730\u5716", mapClickListener);
            } else if(AppState.networkCount == 1) {
                AppState.networkCount = 2;
                bindButton(mapButton, R.drawable.ic_estimate_on, "\u9810\u6e2c\u5730\u5716", mapClickListener);
            } else if(AppState.networkCount == 2) {
                AppState.networkCount = 0;
                bindButton(mapButton, R.drawable.ic_free_on, "\u4e00\u822c\u5730\u5716", mapClickListener);
            }

            // Expects setListener to have been called first. The listener runs after networkCount
            // changes, so it reads the new map mode.
            listener.onPanelChanged();
        }
    };
    private final View.OnClickListener shiftClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppFunctions functions4App = AppState.getMqttSession();
            if(functions4App.getShiftFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                AppFunctions.createAlertDialog(activity, functions4App.getAlertMessage()).show();
                return;
            }

            if(AppState.counterU == 0) {
                // counterU is not changed here, so the button keeps its check-in look and listener
                // until update() sees a different counterU.
                taskManager.requestDutyChange();
                bindButton(shiftButton, R.drawable.ic_login_on, "進班", shiftClickListener);

            } else if(AppState.counterU == 1) {
                // A MainActivity host gets ShiftDialog instead, so the confirmation dialog below
                // is reached only from other activities.
                if(activity instanceof MainActivity) {
                    new ShiftDialog((MainActivity) activity,true).getDialog().show();
                    return;
                }
                // The off-duty key is sent only after the user confirms; the button then takes the
                // logout icon without counterU being changed.
                TwoButtonDialog.createTwoButtonDialog(activity, "防誤按，您確定要消班嗎?", "確認消班", new DialogBase.Callback() {
                    public void onAction() {
                        taskManager.sendOffDutyKey();
                        bindButton(shiftButton, R.drawable.ic_logout_off, "出班", shiftClickListener);
                    }
                }).show();
            }
        }
    };

    /**
     * Inflates the bar at full width and content height. button1, button2 and button3 are taken as
     * map, shift and more, and none has a listener until update() binds them.
     */
    DphControlPanel(final Activity act, DphTaskManager session) {
        activity = act;
        taskManager = session;
        view = View.inflate(activity, R.layout.dph_control_panel, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mapButton = view.findViewById(R.id.button1);
        shiftButton = view.findViewById(R.id.button2);
        moreButton = view.findViewById(R.id.button3);
    }

    public void setListener(DphBottomPanel.PanelListener panelListener) {
        listener = panelListener;
    }

    @Override
    public void update() {
        // Visibility is restored on every call. The first matching condition wins, so loginStatus
        // 1 with tripState 0 overrides the state checks, and when nothing matches the buttons keep
        // their previous binding.
        view.setVisibility(View.VISIBLE);
        if(AppState.loginStatus == 1 && AppState.tripState == 0)
            bindDefaultButtons();
        else if(AppState.isStateOneOrNine())
            bindOperatingButtons();
        else if(AppState.isStateZeroOrEight())
            bindBabyModeButtons();
    }

    /**
     * Every listener here is null, so each visible button shows the 0.35 inactive look and taps do
     * nothing.
     */
    private void bindDefaultButtons() {
        AppFunctions functions4App = AppState.getMqttSession();
        // Without a session, the map and shift buttons are hidden with INVISIBLE, which keeps
        // their layout space.
        if(functions4App == null)
            mapButton.setVisibility(View.INVISIBLE);
        else {
            // FUNCTION_GONE hides the button. A networkCount outside 0 to 2 leaves its previous
            // binding in place.
            if(functions4App.getMapFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                mapButton.setVisibility(View.INVISIBLE);
            else if(AppState.networkCount == 0)
                bindButton(mapButton, R.drawable.ic_free_on, "\u4e00\u822c\u5730\u5716", null);
            else if(AppState.networkCount == 1)
                bindButton(mapButton, R.drawable.ic_fire_on, "\u71b1\u5340\u5730\u5716", null);
            else if(AppState.networkCount == 2)
                bindButton(mapButton, R.drawable.ic_estimate_on, "\u9810\u6e2c\u5730\u5716", null);
        }

        if(functions4App == null)
            shiftButton.setVisibility(View.INVISIBLE);
        else {
            if(functions4App.getShiftFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                shiftButton.setVisibility(View.INVISIBLE);
            else if(AppState.counterU == 1)
                bindButton(shiftButton, R.drawable.ic_logout_off, "\u63d2\u73ed/\u9000\u73ed", null);
            else if(AppState.counterU == 0)
                bindButton(shiftButton, R.drawable.ic_login_on, "\u9032\u73ed", null);
        }

        bindButton(moreButton, R.drawable.ic_more_on, "\u66f4\u591a", null);
    }

    /**
     * The only place where a button's icon, label, enabled look and visibility are set. The
     * drawable goes in the top slot (left, top, right, bottom order), and the final VISIBLE undoes
     * any earlier INVISIBLE.
     */
    private void bindButton(TextView button, int drawableId, String label, View.OnClickListener clickListener) {
        button.setText(label);
        button.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        // A null listener marks the button inactive: alpha drops to 0.35 and
        // setOnClickListener(null) drops any earlier handler.
        if(clickListener == null) {
            button.setAlpha( 0.35F);
        } else {
            button.setAlpha(1.0F);
        }

        button.setOnClickListener(clickListener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The map button stays inactive, the shift button shows and advances the loginState cycle, and
     * the more button opens HomeTabsFragment.
     */
    private void bindBabyModeButtons() {
        AppFunctions functions4App = AppState.getMqttSession();
        if(functions4App == null)
            mapButton.setVisibility(View.INVISIBLE);
        else {
            if(functions4App.getMapFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                mapButton.setVisibility(View.INVISIBLE);
            else if(AppState.networkCount == 0)
                bindButton(mapButton, R.drawable.ic_free_on, "\u4e00\u822c\u5730\u5716", null);
            else if(AppState.networkCount == 1)
                bindButton(mapButton, R.drawable.ic_fire_on, "\u71b1\u5340\u5730\u5716", null);
            else if(AppState.networkCount == 2)
                bindButton(mapButton, R.drawable.ic_estimate_on, "\u9810\u6e2c\u5730\u5716", null);
        }

        // Each loginState value 0, 1 and 2 has its own icon. A value outside that range leaves the
        // shift button unchanged.
        if(AppState.loginState == 0)
            bindButton(shiftButton, R.drawable.ic_offwork, "\u4e0d\u80cc\u5a03", babyModeClickListener);
        else if(AppState.loginState == 1)
            bindButton(shiftButton, R.drawable.ic_baby, "\u80cc\u5a03", babyModeClickListener);
        else if(AppState.loginState == 2)
            bindButton(shiftButton, R.drawable.ic_baby_new, "\u81ea\u52d5\u80cc\u5a03", babyModeClickListener);

        bindButton(moreButton, R.drawable.ic_more_on, "\u66f4\u591a", moreClickListener);
    }

    /**
     * With queueIndex 0 and loginStatus 0, all three buttons are active. Otherwise map and shift
     * are inactive, and the more button depends on loginStatus and driverCode.
     */
    private void bindOperatingButtons() {
        AppFunctions functions4App = AppState.getMqttSession();
        if(AppState.queueIndex != 0 || AppState.loginStatus != 0) {

            if(functions4App == null)
                mapButton.setVisibility(View.INVISIBLE);
            else {
                if(functions4App.getMapFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                    mapButton.setVisibility(View.INVISIBLE);
                else if(AppState.networkCount == 0)
                    bindButton(mapButton, R.drawable.ic_free_on, "\u4e00\u822c\u5730\u5716", null);
                else if(AppState.networkCount == 1)
                    bindButton(mapButton, R.drawable.ic_fire_on, "\u71b1\u5340\u5730\u5716", null);
                else if(AppState.networkCount == 2)
                    bindButton(mapButton, R.drawable.ic_estimate_on, "\u9810\u6e2c\u5730\u5716", null);
            }

            if(functions4App == null)
                shiftButton.setVisibility(View.INVISIBLE);
            else {
                if(functions4App.getShiftFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                    shiftButton.setVisibility(View.INVISIBLE);
                else if(AppState.counterU == 1)
                    bindButton(shiftButton, R.drawable.ic_logout_off, "\u63d2\u73ed/\u9000\u73ed", null);
                else if(AppState.counterU == 0)
                    bindButton(shiftButton, R.drawable.ic_login_on, "\u9032\u73ed", null);
            }

            // loginStatus -3 or -6 keeps the more button active; otherwise it is active only for
            // driverCode X999. The literal-first equals yields false rather than throwing when
            // driverCode is null.
            if(AppState.loginStatus == -3 || AppState.loginStatus == -6)
                bindButton(moreButton, R.drawable.ic_more_on, "\u66f4\u591a", moreClickListener);
            else {
                if("X999".equals(AppState.driverCode))
                    bindButton(moreButton, R.drawable.ic_more_on, "\u66f4\u591a", moreClickListener);
                else
                    bindButton(moreButton, R.drawable.ic_more_on, "\u66f4\u591a", null);
            }
        } else {
            // Active branch: the same icons as elsewhere, but with mapClickListener and
            // shiftClickListener attached.
            if(functions4App == null)
                mapButton.setVisibility(View.INVISIBLE);
            else {
                if(functions4App.getMapFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                    mapButton.setVisibility(View.INVISIBLE);
                else if(AppState.networkCount == 0)
                    bindButton(mapButton, R.drawable.ic_free_on, "\u4e00\u822c\u5730\u5716", mapClickListener);
                else if(AppState.networkCount == 1)
                    bindButton(mapButton, R.drawable.ic_fire_on, "\u71b1\u5340\u5730\u5716", mapClickListener);
                else if(AppState.networkCount == 2)
                    bindButton(mapButton, R.drawable.ic_estimate_on, "\u9810\u6e2c\u5730\u5716", mapClickListener);
            }

            if(functions4App == null)
                shiftButton.setVisibility(View.INVISIBLE);
            else {
                if(functions4App.getShiftFunctionState().equals(AppFunctions.FunctionState.FUNCTION_GONE))
                    shiftButton.setVisibility(View.INVISIBLE);
                else if(AppState.counterU == 1)
                    bindButton(shiftButton, R.drawable.ic_logout_off, "\u63d2\u73ed/\u9000\u73ed", shiftClickListener);
                else if(AppState.counterU == 0)
                    bindButton(shiftButton, R.drawable.ic_login_on, "\u9032\u73ed", shiftClickListener);
            }

            bindButton(moreButton, R.drawable.ic_more_on, "\u66f4\u591a", moreClickListener);
        }
    }
}
