/*
 * Holds the screen shown while a payment result is awaited. onAttach sets an absolute deadline,
 * onResume schedules a jump to the next_action_a1 destination for the time left, and onPause
 * cancels it. The first button opens a wait dialog that is built once and reused, and the second
 * runs PayHelpTask and then opens the global help page. onPayResult writes the outcome into the
 * shared arguments bundle, stops the dialog and moves to payment_success, at once if resumed or on
 * the next onResume through resultState.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.ads.PayHelpTask;
import app.databinding.ScrollButtonsBinding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

public class DphPaymentAuthHelpFragment extends BaseNavFragment {

    private DphTaskManager taskManager;
    private Bundle arguments;
    private Context context;

    @Nullable
    private ScrollButtonsBinding binding;

    /**
     * Built on the first button press and reused afterwards; its callback opens the next_action_a1
     * destination.
     */
    private DphPaymentWaitAuthDialog waitDialog;

    /**
     * Stays empty until onPayResult sets STATE_DONE; onResume branches on it.
     */
    private String resultState = "";

    /**
     * Absolute deadline in epoch milliseconds, not a duration.
     */
    private long authTimeout = 0;

    private Handler handler;

    /**
     * Uses the controller captured in onResume, so the delayed runnable does not look it up when
     * it fires.
     */
    private void navigateToHelpWith(final NavController navController) {
        navController.navigate(R.id.next_action_a1, arguments);
    }

    private void navigateToHelp() {
        final NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.next_action_a1, arguments);
    }

    private void showWaitAuthDialog(final View view) {
        if (waitDialog == null) {
            waitDialog = new DphPaymentWaitAuthDialog(this::navigateToHelp);
            waitDialog.setArguments(arguments);
        }

        waitDialog.show(getChildFragmentManager(), DphPaymentWaitAuthDialog.class.getSimpleName());
    }

    private void onSupportClick(final View view) {
        // The controller is captured before the task starts, and the isResumed check keeps a late
        // success from navigating a paused screen; a failure leaves the screen as it is.
        final NavController navController = NavHostFragment.findNavController(this);
        // The help page shows the pay help (AppState.currentTrip), which PayHelpTask fetches once.
        new PayHelpTask(context, new TaskCallback() {
            @Override
            public void onSuccess(Object none) {
                if (isResumed()) navController.navigate(R.id.action_global_help, arguments);
            }

            @Override
            public void onFail(String message) {
            }
        }).execute();
    }

    private void onPaymentConfirmed() {
        final NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.payment_success, arguments);

        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        final MainApplication application = (MainApplication) context.getApplicationContext();
        taskManager = application.getDphTaskManager();

        arguments = getArguments();

        // Without the key, the deadline is two minutes after attach: attached at time t, it falls
        // at t + 120000.
        authTimeout = arguments.getLong("authTimeoutTimestamps", System.currentTimeMillis() + 120000);

        // A main-looper handler, so the timed navigation runs on the UI thread and onPause can
        // cancel it.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollButtonsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    // 尚未取得結果時，逾時後跳到說明頁。
    @Override
    public void onResume() {
        super.onResume();
        Log.d("NAVIGATION@@", "onResume: " + DphPaymentAuthHelpFragment.class.getName());

        final NavController navController = NavHostFragment.findNavController(this);

        if (resultState.equals(STATE_WAITING)) {
            navController.navigate(R.id.next_action_a1, arguments);
        } else if (resultState.equals(STATE_DONE)) {
            navController.navigate(R.id.payment_success, arguments);
        } else {
            long now = System.currentTimeMillis();
            // Example: with a deadline 120000 ms after attach and a resume 30000 ms later, diff is
            // 90000; a deadline already past gives a negative diff, which Handler treats as zero,
            // so the destination opens right away.
            long diff = authTimeout - now;

            handler.postDelayed(() -> navigateToHelpWith(navController), diff);
        }
    }

    // The timer ends with the screen: onResume starts it again for the time that is left.
    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback on this handler, which in this class carries
        // only the timeout.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.includedPanel.titleText.setText("交易幫助");

        binding.firstButton.setOnClickListener(this::showWaitAuthDialog);
        binding.secondButton.setOnClickListener(this::onSupportClick);
    }

    @Override
    protected void onPayResult(final boolean ok, final String msg) {
        // Set before the isResumed check, so a result that arrives while paused is acted on by
        // onResume.
        resultState = STATE_DONE;
        arguments.putBoolean("payResult", ok);
        arguments.putString("payResultMsg", msg);

        if (waitDialog != null) {
            waitDialog.stopWaiting();
        }

        if (isResumed()) {
            // Posted to the main looper so the navigation runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(this::onPaymentConfirmed);
        }

    }

}
