/*
 * Builds the shift-options dialog: insert one shift forward, optionally query empty zones, check
 * out of the shift, and a notice about cancelled rights. The constructor builds the buttons and
 * then starts ShiftCountTask; when that task succeeds, the title shows the card count and the
 * advance button is enabled if the count is above zero. Advancing runs SubmitShiftTask, and on
 * success it notifies the optional ShiftListener one second later. Checking out asks for
 * confirmation, then sends the off-duty key and posts a status command on EventBus.
 */
package app.driver3;

import app.api.ResourceHelper;
import app.command.AppCommands;
import app.config.AppState;
import app.dialog.MessageDialogBuilder;
import app.dialog.MessageDialogs;
import app.dialog.TwoButtonDialog;

import app.functions.AppFunctions;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.shiftcard.ShiftCount;
import app.shiftcard.ShiftCountTask;
import app.shiftsubmit.SubmitShiftTask;
import org.greenrobot.eventbus.EventBus;

public class ShiftDialog extends MessageDialogBuilder {

  private TextView btnAdvance;
  private TextView btnQueryEmpty;
  private TextView btnCheckout;
  private TextView btnCancelRights;

  private ShiftListener listener = null;
  private DphTaskManager taskManager;
  private boolean showQuery;
  private MainActivity activity;

  public ShiftDialog(MainActivity activity, boolean showQuery) {
    super(activity);
    this.activity = activity;
    // Each dialog creates its own task manager; cancelShift uses it to send the off-duty key.
    this.taskManager = activity.createTaskManager();
    this.showQuery = showQuery;
    setTitle("插班卡數: ");
    setMessage("一卡可往前插一班");
    closeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_close_fill_noti_n, 0, 0, 0);
    setCloseButtonVisible(true);
    setHeaderVisible(false);
    buildButtons();
    // Must run after buildButtons, because the count callback enables btnAdvance.
    loadShiftCount();
  }

  private void buildButtons() {
    btnAdvance = MessageDialogBuilder.createTextView(activity, "往前插一班",
        ResourceHelper.getColor(activity, R.color.buttonPrimary));
    // The advance button starts faded and disabled until a count above zero arrives; if the count
    // request fails, it stays that way.
    btnAdvance.setAlpha(0.2f);
    btnAdvance.setEnabled(false);

    btnQueryEmpty = MessageDialogBuilder.createTextView(activity, "空排點查詢",
        ResourceHelper.getColor(activity, R.color.buttonPrimary));

    btnCheckout = MessageDialogBuilder.createTextView(activity, "退班",
        ResourceHelper.getColor(activity, R.color.buttonPrimary));

    btnCancelRights = MessageDialogBuilder.createTextView(activity, "班出被取消權益",
        ResourceHelper.getColor(activity, R.color.warnRed));

    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    layout.addView(btnAdvance);
    if (showQuery) {
      layout.addView(btnQueryEmpty);
    }
    layout.addView(btnCheckout);
    layout.addView(btnCancelRights);

    // The session is read once here and captured by the click handler. When there is no session or
    // its state is FUNCTION_GONE, the advance option is hidden.
    AppFunctions site = AppState.getMqttSession();
    if (site == null || site.getState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
      btnAdvance.setVisibility(View.GONE);
    }

    btnAdvance.setOnClickListener(v -> onAdvanceClick(site, v));
    btnQueryEmpty.setOnClickListener(v -> onQueryClick(v));
    btnCheckout.setOnClickListener(v -> onCheckoutClick(v));
    btnCancelRights.setOnClickListener(v -> onCancelRightsClick(v));

    addCustomView(layout);
  }

  private void loadShiftCount() {
    new ShiftCountTask(activity, new TaskCallback<ShiftCount>() {
      void showCount(ShiftCount result) {
        ShiftDialog.this.setTitle("插班卡數: " + result.count());
        if (result.count() > 0) {
          btnAdvance.setAlpha(1.0f);
          btnAdvance.setEnabled(true);
        }
      }

      @Override public void onSuccess(ShiftCount model) { showCount(model); }
      @Override public void onFail(String msg) { }
    }).execute();
  }

  private void submitShift() {
    new SubmitShiftTask(activity, new TaskCallback<Void>() {
      private void notifyComplete() {
        listener.onComplete();
      }

      @Override public void onSuccess(Void result) { onDone(result); }

      @Override public void onFail(String error) {
        MessageDialogs.showMessage(activity, "插班失敗", error).show();
        getDialog().dismiss();
      }

      // The listener is called one second later on the main thread, while the dialog closes at
      // once; with no listener, the dialog just closes.
      void onDone(Void result) {
        if (listener != null) {
          new Handler(activity.getMainLooper()).postDelayed(() -> notifyComplete(), 1000L);
        }
        getDialog().dismiss();
      }
    }).execute();
  }

  private void onAdvanceClick(AppFunctions site, View v) {
    if (site == null) return;
    // In the alert state the session's alert is shown instead of submitting, and the dialog stays
    // open.
    if (site.getState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
      AppFunctions.createAlertDialog(activity, site.getAlertMessage()).show();
    } else {
      submitShift();
    }
  }

  private void onQueryClick(View v) {
    activity.showFragment(new ZoneFragment());
    getDialog().dismiss();
  }

  private void onCheckoutClick(View v) {
    confirmCancel();
  }

  private void onCancelRightsClick(View v) {
    getDialog().dismiss();
    MessageDialogs.showMessage(activity, "班出被取消權益",
        "班出單如被取消，６分鐘內回班點按進班，自動插回原順位。").show();
  }

  /**
   * Runs only from the confirmation dialog. It sends the off-duty key, then posts a status command
   * so other components pick up the change.
   */
  private void cancelShift() {
    taskManager.sendOffDutyKey();
    EventBus.getDefault().post(AppCommands.sendStatus());
    getDialog().dismiss();
  }

  private void confirmCancel() {
    TwoButtonDialog.createTwoButtonDialog(activity,
        "防誤按，您確定要消班嗎?", "確認消班",
        () -> cancelShift()).show();
  }

  public void setListener(ShiftListener listener) {
    this.listener = listener;
  }

  interface ShiftListener {
    void onComplete();
  }
}
