/*
 * Asks the driver to confirm a partial deduction from a balance. onAttach parses the "inputJson"
 * argument for the balance ("digits") and payMode, and loads that mode's message templates from
 * preferences; onViewCreated fills the notification template with the amount and balance. The
 * action button shows a waiting dialog and sends the values through DphTaskManager. resultState
 * tracks the flow ("" idle, "H0" waiting, "BH0" result received), so after a pause onResume either
 * shows the dialog again or moves to the result screen.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.databinding.ScrollLayoutBinding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.api.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DphPaymentBalanceFragment extends BaseNavFragment {

    private DphTaskManager taskManager;
    private Bundle arguments;
    private Context context;
    private ScrollLayoutBinding binding;

    /**
     * Built from "inputJson", or from "{}" when that argument is missing.
     */
    private JSONObject inputObject;

    // 輸入金額
    private int amount = -1;

    private int calcCash = -1;
    // 原始金額
    private int originMeterCash = -1;

    // 現金餘額
    private int digits;

    // 部份金額提示訊息
    private String discountMsg = "";
    // 彈窗類型
    private String dialogType = "";

    // 支付模式對應的訊息
    private JSONObject modeMessages;

    private String resultState = "";

    private DphPaymentBalanceWaitingDialog waitingDialog;

    private void loadModeMessages(String paymentMode) throws JSONException {
        // Reads the "balance" JSON from the cashPayPref store; text that does not parse throws
        // JSONException up to onAttach.
        String cashPayPrefJson = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "balance", "");
        JSONObject parser = new JSONObject(cashPayPrefJson);

        if (parser.has(paymentMode)) {
            JSONObject next = parser.getJSONObject(paymentMode);
            // A mode object missing any of the three keys is ignored, which leaves modeMessages
            // null and the notification text empty.
            if (next.has("success") && next.has("notification") && next.has("fail")) {
                modeMessages = next;
            }
        }

    }

    private void readArguments() throws JSONException {
        calcCash = arguments.getInt("calcCash", -1);
        originMeterCash = arguments.getInt("originMeterCash", -1);
        discountMsg = arguments.getString("discountMsg", "");
        dialogType = arguments.getString("dialogType", "");
        // The bundle values are read before the JSON, so they are set even when the JSON steps
        // below throw.
        amount = arguments.getInt("amount");

        // getString throws if "digits" is absent, which skips loadModeMessages and leaves digits
        // at 0.
        digits = Integer.parseInt(inputObject.getString("digits"));

        String payMode = inputObject.optString("payMode");
        loadModeMessages(payMode);

    }

    private void onBackClick(final View view) {
        final NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_balance_to_warning, arguments);
    }

    private void startPaymentWait(final View view) {
        // Stamped into the shared arguments before the dialog receives them.
        arguments.putLong("transTime", System.currentTimeMillis());

        waitingDialog = new DphPaymentBalanceWaitingDialog();
        waitingDialog.setArguments(arguments);
        waitingDialog.show(getChildFragmentManager(), DphPaymentBalanceWaitingDialog.class.getSimpleName());

        // Set after the dialog is shown, so a later onResume knows to show it again.
        resultState = "H0";
        // digits and calcCash go as strings, originMeterCash as an int.
        taskManager.sendGpsReport(String.valueOf(digits), String.valueOf(calcCash), originMeterCash);
    }

    private void dismissWaitingAndNavigate() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        // Cleared so the next onResume does not navigate a second time.
        resultState = "";
        final NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_balance_result, arguments);
    }

    /**
     * The paymentMode argument fills %amount%: 500 with remainsAmount 300 gives %amount% 500,
     * %balance_amount% 300 and %shortage_amount% 200. replaceAll takes regexes, but % has no
     * special meaning, so the placeholders match literally.
     */
    private String formatMessage(String input, int paymentMode, int remainsAmount) {
        return input
                .replaceAll("%amount%", String.valueOf(paymentMode))
                .replaceAll("%balance_amount%", String.valueOf(remainsAmount))
                .replaceAll("%shortage_amount%", String.valueOf(paymentMode - remainsAmount));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        final MainApplication application = (MainApplication) context.getApplicationContext();
        taskManager = application.getDphTaskManager();

        arguments = getArguments();

        try {
            inputObject = new JSONObject(arguments.getString("inputJson", "{}"));
            readArguments();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissed only if visible; the reference is kept, so onResume can show the same dialog
        // again while resultState is "H0".
        if (waitingDialog != null && waitingDialog.isVisible()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resultState.equals("BH0")) {
            final NavController navController = NavHostFragment.findNavController(this);
            // A result that came in while paused is acted on here, then cleared so it fires once.
            navController.navigate(R.id.action_balance_result, arguments);

            resultState = "";
        } else if (resultState.equals("H0")) {
            // If no dialog exists yet, one is built here with a fresh transTime.
            if (waitingDialog == null) {
                arguments.putLong("transTime", System.currentTimeMillis());
                waitingDialog = new DphPaymentBalanceWaitingDialog();
                waitingDialog.setArguments(arguments);
            }
            waitingDialog.show(getChildFragmentManager(), DphPaymentBalanceWaitingDialog.class.getSimpleName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.includedPanel.titleText.setText("部份扣款 請確認");
        binding.includedPanel.closeButton.setOnClickListener(this::onBackClick);

        String text = modeMessages != null ? modeMessages.optString("notification") : "";
        binding.titleText.setText(formatMessage(text, amount, digits));

        binding.actionButton.setOnClickListener(this::startPaymentWait);

    }

    @Override
    protected void onPayResult(final boolean ok, final String msg) {
        arguments.putBoolean("payResult", ok);
        arguments.putString("payResultMsg", msg);

        // Set whether or not the screen is resumed, so a paused screen picks the result up in
        // onResume.
        resultState = "BH0";

        if (isResumed()) {
            new Handler(Looper.getMainLooper()).post(this::dismissWaitingAndNavigate);
        }
    }

}
