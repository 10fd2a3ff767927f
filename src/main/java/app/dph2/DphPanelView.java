/*
 * Drives a trip panel of four buttons (rescue, urge, arrive and a main action button) whose
 * labels, enabled look and click handlers are rebuilt from the shared static AppState each time
 * update() runs. update() picks one bind method from the payment condition or tripState, and each
 * bind method wires the buttons through configureButton. The click listeners post debug commands
 * on the EventBus and send trip commands through DphCommands and the DphTaskManager. Several
 * listeners gate their action on the distance from getGoalDistance. The constructor also observes
 * AppState.workStatusData so that the rescue AgentDialog's button follows the trip state.
 */
package app.dph2;

import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.GeoUtils;
import app.api.SocketMessages;
import app.command.AppCommands;
import app.config.AppState;
import app.dialog.ButtonDialog;
import app.dialog.InfoDialogFactory;
import app.dialog.MessageDialogs;
import app.dph.task.DphCommands;
import events.EventMessage;
import app.functions.AppFunctions;
import app.ui.DestinationFragment;
import app.ui.GiveUpAlertFragment;
import app.ui.TripRequestFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ScoreTask;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DphPanelView extends PanelBase {
  private MainActivity mainActivity;
  private DphTaskManager taskManager;
  private final TextView rescueButton;
  private final TextView urgeButton;
  private final TextView arriveButton;
  private final TextView mainButton;
  /**
   * The rescue dialog for the current work id. rescueListener keeps it while AppState.flagText
   * still matches and replaces it once flagText changes.
   */
  private AgentDialog activeTask = null;
  /**
   * If the driver is too far from the goal, this opens ArriveDialog; otherwise it dispatches A2 at
   * once. The limit is timeoutMsAlt in debug mode and timeoutMs otherwise. With a distance of 500
   * and a limit of 300 the dialog is shown; getGoalDistance returns 0 without valid coordinates,
   * so that case always dispatches directly.
   */
  private final View.OnClickListener arrivedListener = view -> {
    int goalDistance = getGoalDistance();
    JSONObject payload = new JSONObject();
    try {
      payload.put("goalDistance", goalDistance);
    } catch (JSONException exception) {
      exception.printStackTrace();
    }
    EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "PA2", payload, true, true));
    if (AppState.debugMode && goalDistance > AppState.timeoutMsAlt) {
      new ArriveDialog(mainActivity, taskManager, AppState.flagText, DphMode.Dph).show2();
    }
    else if (!AppState.debugMode && goalDistance > AppState.timeoutMs) {
      new ArriveDialog(mainActivity, taskManager, AppState.flagText, DphMode.Dph).show2();
    }
    else {
      DphCommands.dispatchA2(taskManager, AppState.flagText, "A2", "");
    }
  };
  /**
   * When busy or arrived, pickup is sent with no distance check. Only the debug-plus-silent case
   * checks distance and may prompt; every other case sends A5 and the "start,lock" action straight
   * away.
   */
  private final View.OnClickListener pickupListener = view -> {
    int goalDistance = getGoalDistance();
    EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "PA5", null, true, true));
    if (AppState.isBusyOrArrived()) {
      DphCommands.dispatchA5(taskManager, AppState.flagText, "", "");
      taskManager.sendTripAction(AppState.flagText, "start,lock", "0", true);
      return;
    }
    if (AppState.debugMode && AppState.silentMode) {
      if (goalDistance < AppState.timeoutMsAlt) {
        DphCommands.dispatchA2(taskManager, AppState.flagText, "A5", "");
        DphCommands.dispatchA5(taskManager, AppState.flagText, "", "");
        taskManager.sendTripAction(AppState.flagText, "start,lock", "0", true);
      } else {
        // The prompt dialog gets signals disabled when there is no apiClient or its fixFareFlag is
        // false.
        boolean signalsEnabled = true;
        if (AppState.apiClient == null || !AppState.apiClient.fixFareFlag) {
          signalsEnabled = false;
        }
        ButtonDialog buttonDialog = new PickupPromptDialog(mainActivity, taskManager, AppState.flagText, DphMode.Dph, signalsEnabled);
        buttonDialog.show2();
      }
    } else {
      DphCommands.dispatchA5(taskManager, AppState.flagText, "", "");
      taskManager.sendTripAction(AppState.flagText, "start,lock", "0", true);
    }
  };
  /**
   * Completes the trip first, then may send a lock action. Multi-stop trips use stopNumber, and a
   * two-point trip (pickup plus drop-off) uses 1. Any other point count, or a multi-stop
   * stopNumber of 0, sends no lock.
   */
  private final View.OnClickListener lockToggleListener = view -> {
    if (AppState.endCode.equals("1")) {
      ChatManager.getInstance().clearExpireChatMsg();
    }
    taskManager.completeTrip();
    if (AppState.pushHelper != null) {
      // A value of 0 means no lock request is sent.
      int lockValue;
      if (AppState.pushHelper.multiStop) {
        lockValue = AppState.pushHelper.stopNumber;
      } else if (AppState.pushHelper.points.size() == 2) {
        lockValue = 1;
      } else {
        lockValue = 0;
      }
      if (lockValue != 0) {
        taskManager.sendTripAction(AppState.flagText, "lock", String.valueOf(lockValue), true);
      }
    }
  };
  private final View.OnClickListener urgeListener = view -> {
    DphCommands.dispatchA3(taskManager, AppState.flagText);
  };
  /**
   * With no vehicle list or fewer than two vehicles, the trip request fragment is opened with true
   * instead of false.
   */
  private final View.OnClickListener vehicleListListener = view -> {
    if (AppState.networkHelper.getVehicles() == null || AppState.networkHelper.getVehicles().size() < 2) {
      this.mainActivity.showFragment(TripRequestFactory.newInstance(true));
      return;
    } 
    this.mainActivity.showFragment(TripRequestFactory.newInstance(false));
  };
  private final View.OnClickListener destinationListener = view -> {
    mainActivity.showFragment(DestinationFragment.newInstance(true));
  };
  /**
   * Blocks the action with a message while the car is beyond timeoutMsFourth (debug) or
   * timeoutMsThird (normal). Otherwise it opens GiveUpAlertFragment with the stored giveUpAlert1
   * text, or an empty string if none is saved.
   */
  private final View.OnClickListener ratingListener = view -> {
    int goalDistance = getGoalDistance();
    JSONObject payload = new JSONObject();
    try {
      payload.put("goalDistance", goalDistance);
    } catch (JSONException exception) {
      exception.printStackTrace();
    }
    EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "PA8", payload, true, true));
    if (AppState.debugMode && goalDistance > AppState.timeoutMsFourth) {
      MessageDialogs.showMessageWithTitle(this.mainActivity, "提示", "您車子尚未在上車地附近，請到達後再按，以避免被客訴降低星等。", "了解").show();
    } else {
      if ((!AppState.debugMode && goalDistance > AppState.timeoutMsThird)) {
        MessageDialogs.showMessageWithTitle(this.mainActivity, "提示", "您車子尚未在上車地附近，請到達後再按，以避免被客訴降低星等。", "了解").show();
      } else {
        SharedPreferences dphVarsPref = mainActivity.getSharedPreferences("DPH_VARS", 0);
        String orderAlert = dphVarsPref.getString("giveUpAlert1", "");
        Fragment giveUpAlertFragment = new GiveUpAlertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", orderAlert);
        giveUpAlertFragment.setArguments(bundle);
        this.mainActivity.showFragment(giveUpAlertFragment);
      }
    }
  };
  /**
   * Cycles loginState 0 to 2, 2 to 1 and 1 to 0, with a different task manager side effect at each
   * step. In the alert state it shows the alert and returns before persisting, so nothing changes.
   * Any other loginState value is saved unchanged.
   */
  private final View.OnClickListener babyModeListener = view -> {
    AppFunctions mqttSession = AppState.getMqttSession();
    if (mqttSession.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
      AppFunctions.createAlertDialog(this.mainActivity, mqttSession.getAlertMessage()).show();
      return;
    } else if (AppState.loginState == 0) {
      this.taskManager.showMaleNotice("自動背娃");
      AppState.loginState = 2;
      EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("STS", "")));
    } else if (AppState.loginState == 1) {
      this.taskManager.showMaleNotice("不背娃");
      AppState.loginState = 0;
      this.taskManager.reportStandby(false);
    } else if (AppState.loginState == 2) {
      this.taskManager.showMaleNotice("要背娃");
      AppState.loginState = 1;
      this.taskManager.setBackground(false);
    } 
    // The new state is written synchronously with commit, so the stored value matches loginState
    // before the handler returns.
    SharedPreferences.Editor edit = this.mainActivity.getSharedPreferences("DPH_VARS", 0).edit();
    edit.putInt("sts_baby_mode", AppState.loginState);
    edit.commit();
  };

  /**
   * Sends "start" once the driver has arrived at the current stop, and "lock" before that, with
   * the stop number. It relies on pushHelper being non-null, which holds only where
   * bindStateFiveButtons binds it.
   */
  private final View.OnClickListener startTripListener = view -> {
    boolean signalsEnabled = AppState.pushHelper.arrivedAtStop;
    String action = signalsEnabled ? "start" : "lock";
    taskManager.sendTripAction(AppState.flagText, action, String.valueOf(AppState.pushHelper.stopNumber), true);
  };

  /**
   * Reuses the open dialog when it belongs to the current work id. Otherwise it dismisses the old
   * dialog before creating one for flagText, so at most one dialog is tracked.
   */
  private final View.OnClickListener rescueListener = new View.OnClickListener() {
      @Override
      public void onClick(View param1View) {
        if (DphPanelView.this.activeTask != null && DphPanelView.this.activeTask.getWorkId().equals(AppState.flagText)) {
          DphPanelView.this.activeTask.showDialog();
        } else {
          if (DphPanelView.this.activeTask != null)
            DphPanelView.this.activeTask.dismissDialog(); 
          DphPanelView.this.activeTask = new AgentDialog(DphPanelView.this.mainActivity, AppState.flagText);
          DphPanelView.this.activeTask.showDialog();
        } 
      }
    };

  private final View.OnClickListener receiveCashListener = view -> {
    taskManager.startCollectionTimer();
  };
  private final View.OnClickListener receivePayListener = view -> {
    taskManager.startQuickCollectionTimer();
  };
  /**
   * The activity is cast to MainActivity and to LifecycleOwner, so it must be both. The layout
   * params -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
   */
  DphPanelView(Activity activity, DphTaskManager taskManager) {
    this.mainActivity = (MainActivity)activity;
    this.taskManager = taskManager;
    View rootView = view = View.inflate(activity, 2131493209, null);
    rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.rescueButton = (TextView)rootView.findViewById(2131297772);
    this.urgeButton = (TextView)rootView.findViewById(2131297773);
    this.arriveButton = (TextView)rootView.findViewById(2131297774);
    this.mainButton = (TextView)rootView.findViewById(2131297623);
     // The observer is bound to the activity lifecycle. The status value passed in is not used by
     // onLocationUpdated.
     AppState.workStatusData.observe((LifecycleOwner)activity, value -> {
      this.onLocationUpdated((Integer)value);
    });
  }
  /**
   * Converts a 15 dp radius to pixels, so a density of 2.0 gives 30 px. The stroke uses the fill
   * color, so no separate border shows. Color.parseColor throws on a malformed hex string.
   */
  private GradientDrawable createRoundedBackground(String colorHex) {
    GradientDrawable background = new GradientDrawable();
    float cornerRadius = 15 * this.mainActivity.getResources().getDisplayMetrics().density;
    background.setShape(GradientDrawable.RECTANGLE);
    background.setStroke(2, Color.parseColor(colorHex));
    background.setColor(Color.parseColor(colorHex));
    background.setCornerRadius(cornerRadius);
    return background;
  }
  /**
   * Returns 0 when AppState lacks valid coordinates; otherwise the distance in meters is truncated
   * to an int.
   */
  private int getGoalDistance() {
    int goalDistance = 0;
    if (AppState.hasValidCoordinates()) {
      goalDistance = (int)GeoUtils.distanceMeters(AppState.getMapLat(), AppState.getMapLng(), Double.parseDouble(AppState.longitudeText), Double.parseDouble(AppState.latitudeText));
    }
    return goalDistance;
  }
  /**
   * The dialog's button is disabled in state zero or eight and enabled otherwise. Nothing happens
   * while no rescue dialog exists.
   */
  private void onLocationUpdated(Integer status) {
    if (this.activeTask != null && AppState.isStateZeroOrEight()) {
      this.activeTask.disableButton();
    } else if (this.activeTask != null) {
      this.activeTask.enableButton();
    }
  }

  /**
   * The ScoreTask result must be a SpannableStringBuilder, or the cast throws ClassCastException.
   */
  private void fillRatingDialog(Dialog ratingDialog, Object object) {
    SpannableStringBuilder item = (SpannableStringBuilder)object;
    InfoDialogFactory.addIconText(this.mainActivity, ratingDialog, item);
  }

  /**
   * Title and text come from preferences, with built-in defaults. The dialog is shown first and
   * filled later by the ScoreTask callback. Calling shutdown right after submitting lets that one
   * task finish while the executor accepts no more.
   */
  private void showRatingTips(View view) {
    String title = PrefsHelper.getString2(this.mainActivity, PrefsHelper.rateSuggestPref, "title", "如何讓乘客給高評分");
    String text = PrefsHelper.getString2(this.mainActivity, PrefsHelper.rateSuggestPref, "text", "1.服務好、順著乘客、少生爭執，節省司機時間去賺更多。\n2.一樣米養百樣人，各種乘客都有，賺乘客錢，我們只能讓客人滿意不要客訴。\n3.下車前，記得請乘客給司機好評價。\n4.介紹一位新乘客成功下載App，就獲得一趟5顆星，提升評分。");
    Dialog ratingDialog = InfoDialogFactory.createInfoDialog(this.mainActivity, title, text);
    ratingDialog.show();
    ExecutorService scoreExecutor = Executors.newSingleThreadExecutor();
    new ScoreTask(this.mainActivity, object -> fillRatingDialog(ratingDialog, object)).executeOnExecutor(scoreExecutor, new String[0]);
    scoreExecutor.shutdown();
  }

  /**
   * The urge button is active only when pickupState is 1. Any pickupState other than 0 or 1 leaves
   * the urge button as the previous binding set it. The arrive button is always shown dimmed and
   * inert here.
   */
  private void bindStateTwoButtons() {
    setButton(this.rescueButton, "救援", this.rescueListener);
    if (AppState.pickupState == 0) {
      setButton(this.urgeButton, "催客", null);
    } else if (AppState.pickupState == 1) {
      setButton(this.urgeButton, "催客", this.urgeListener);
    }
    setButton(this.arriveButton, "放棄", null);
    configureColoredButton(this.mainButton, "乘客上車", this.pickupListener, true, "#F68A29");
  }

  private void applyBackground(View view, Drawable drawable) {
    view.setBackground(drawable);
  }
  /**
   * Secondary (non-primary) style with no custom background color.
   */
  private void setButton(TextView textView, String toSetText, View.OnClickListener listener) {
    configureButton(textView, toSetText, listener, false);
  }
  /**
   * Empty text hides the button and returns before touching its listener. A null listener still
   * shows the button at 35% alpha, and setOnClickListener(null) clears any handler left by an
   * earlier binding. Primary buttons get a blue fill with white text; others get a light fill with
   * blue text.
   */
  private void configureButton(TextView textView, String text, View.OnClickListener listener, boolean isPrimary) {
    if (text.isEmpty()) {
      textView.setVisibility(View.GONE);
      return;
    }
    if (listener == null) {
      textView.setAlpha(0.35f);
    } else {
      textView.setAlpha(1.0f);
    }
    textView.setVisibility(View.VISIBLE);
    textView.setText(text);
    textView.setOnClickListener(listener);
    if (isPrimary) {
      applyBackground(textView, createRoundedBackground("#007AFF"));
      textView.setTextColor(Color.parseColor("#FFFFFF"));
    } else {
      applyBackground(textView, createRoundedBackground("#F4F4F4"));
      textView.setTextColor(Color.parseColor("#007AFF"));
    }
  }

  /**
   * Replaces the background set by configureButton, while the text color still follows isPrimary.
   */
  private void configureColoredButton(TextView textView, String text, View.OnClickListener listener, boolean isPrimary, String backgroundColor) {
    configureButton(textView, text, listener, isPrimary);
    applyBackground(textView, createRoundedBackground(backgroundColor));
  }
  /**
   * The urge button is hidden in this state, and only the arrive button carries the
   * distance-checked arrival action.
   */
  private void bindStateOneButtons() {
    setButton(rescueButton, "救援", rescueListener);
    setButton(urgeButton, "", null);
    setButton(arriveButton, "車抵達", arrivedListener);
    configureColoredButton(mainButton, "乘客上車", pickupListener, true, "#F68A29");
  }

  /**
   * Clears any compound drawables on the urge button. The arrive button is enabled with
   * ratingListener only when dropState is 1; any dropState other than 0 or 1 leaves it as last
   * bound.
   */
  private void bindStateThreeButtons() {
    setButton(rescueButton, "救援", rescueListener);
    if (AppState.pickupState == 0) {
        setButton(urgeButton, "催客", null);
    } else if (AppState.pickupState == 1) {
        setButton(urgeButton, "催客", urgeListener);
    }
    urgeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    if (AppState.dropState == 0) {
        setButton(arriveButton, "放棄", null);
    } else if (AppState.dropState == 1) {
        setButton(arriveButton, "放棄", ratingListener);
    }
    configureColoredButton(mainButton, "乘客上車", pickupListener, true, "#F68A29");
  }

  /**
   * All three side buttons are hidden first. When the function state is enabled or alert, the urge
   * button is shown again as the loginState toggle, colored per state.
   */
  private void bindPaymentButtons() {
    setButton(this.rescueButton, "", null);
    setButton(this.urgeButton, "", null);
    setButton(this.arriveButton, "", null);
    configureColoredButton(this.mainButton, "收款(乘客未綁支付)", this.receivePayListener, true, "#F68A29");
    AppFunctions mqttSession = AppState.getMqttSession();
    if (mqttSession.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ENABLED) || mqttSession.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
      if (AppState.loginState == 0) {
        configureButton(this.urgeButton, "不背娃", this.babyModeListener, false);
        this.urgeButton.setTextColor(Color.parseColor("#6B6B6B"));
      } else if (AppState.loginState == 1) {
        configureButton(this.urgeButton, "背娃", this.babyModeListener, false);
        this.urgeButton.setTextColor(Color.parseColor("#009800"));
      } else if (AppState.loginState == 2) {
        configureButton(this.urgeButton, "自動背娃", this.babyModeListener, false);
        this.urgeButton.setTextColor(Color.parseColor("#007AFF"));
      }
    }
  }

  /**
   * The main button follows a priority chain. An active, unfinished cache session comes first,
   * then the agree-flag and no-meter case, then unfinished multi-stop trips, then a missing
   * destination on a single-point trip, then the two payment cases, and finally the drop-off
   * action.
   */
  private void bindStateFiveButtons() {
    setButton(rescueButton, "救援", rescueListener);
    setButton(urgeButton, "", null);
    setButton(arriveButton, "", null);
    PrefsHelper.getString2(this.mainActivity, PrefsHelper.dphVarsPref, "fixRoute", "");
    PrefsHelper.getString2(this.mainActivity, PrefsHelper.dphVarsPref, "fixRouteWid", "");
    if (AppState.cacheHelper != null && AppState.cacheHelper.isActive() && !AppState.cacheHelper.isFinished()) {
        if (AppState.shiftState == 1 && AppState.onlineState == 1) {
          configureButton(mainButton, "收款(客綁支付)", receiveCashListener, true);
        } else if (AppState.shiftState == 1 && AppState.onlineState == 0) {
          configureColoredButton(mainButton, "收款(乘客未綁支付)", receivePayListener, true, "#F68A29");
        } else {
          configureButton(mainButton, "乘客下車", lockToggleListener, true);
        }
    } else if (AppState.agreeFlag.equals("Y") && AppState.networkHelper.getMeterCount() == 0 ) {
      configureColoredButton(mainButton, "無車錶需預告車資", vehicleListListener, true, "#F68A29");
    } else if (AppState.pushHelper != null && AppState.pushHelper.completed == false && AppState.pushHelper.multiStop == true) {
        // After arriving at a stop, the label points at the next index. For example, stopIndex 1
        // with arrivedAtStop true gives 2.
        int stopIndex = AppState.pushHelper.arrivedAtStop ? AppState.pushHelper.stopIndex + 1 : AppState.pushHelper.stopIndex;
        // The index is appended only in the non-final branch. With stopCount 3, index 2 gives the
        // final drop-off label, while index 1 before arrival gives the arrive label followed by 1.
        String buttonText = stopIndex == AppState.pushHelper.stopCount - 1 ? "前往下車地" : (AppState.pushHelper.arrivedAtStop ? "前往中途點" : "抵達中途點") + stopIndex;
        configureButton(mainButton, buttonText, startTripListener, true);
    } else if (!AppState.destinationFilled && AppState.pushHelper != null && AppState.pushHelper.points.size() == 1) {
      configureButton(mainButton, "填寫下車地", destinationListener, true);
    } else if (AppState.shiftState == 1 && AppState.onlineState == 1) {
      configureButton(mainButton, "收款(客綁支付)", receiveCashListener, true);
    } else if (AppState.shiftState == 1 && AppState.onlineState == 0) {
      configureColoredButton(mainButton, "收款(乘客未綁支付)", receivePayListener, true, "#F68A29");
    } else {
      configureButton(mainButton, "乘客下車", lockToggleListener, true);
    }
    AppFunctions mqttSession = AppState.getMqttSession();
    if (mqttSession.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ENABLED) || mqttSession.getFunctionState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
      if (AppState.loginState == 0) {
        configureButton(this.arriveButton, "不背娃", this.babyModeListener, false);
        this.arriveButton.setTextColor(Color.parseColor("#6B6B6B"));
      } else if (AppState.loginState == 1) {
        configureButton(this.arriveButton, "背娃", this.babyModeListener, false);
        this.arriveButton.setTextColor(Color.parseColor("#009800"));
      } else if (AppState.loginState == 2) {
        configureButton(this.arriveButton, "自動背娃", this.babyModeListener, false);
        this.arriveButton.setTextColor(Color.parseColor("#007AFF"));
      }
      // The rating tips button replaces the urge button only when an event is active, the network
      // helper allows a rating improvement and the function state check above passed.
      if (AppState.eventActive && AppState.networkHelper.canImproveRating()) {
        configureColoredButton(this.urgeButton, "升評分", (view) -> showRatingTips(view), true, "#FFEF00");
        this.urgeButton.setTextColor(ResourceHelper.getColor(this.mainActivity, 2131099745));
      }
    }
  }

  /**
   * The payment condition takes priority over tripState. A tripState of 4 or any other unlisted
   * value leaves every button as last bound.
   */
  @Override
  public void update() {
    if (AppState.hasListText() && AppState.isStateZeroOrEight()) {
      bindPaymentButtons();
    } else if (AppState.tripState == 1) {
      bindStateOneButtons();
    } else if (AppState.tripState == 2) {
      bindStateTwoButtons();
    } else if (AppState.tripState == 3) {
      bindStateThreeButtons();
    } else if (AppState.tripState == 5) {
      bindStateFiveButtons();
    }
  }


}
