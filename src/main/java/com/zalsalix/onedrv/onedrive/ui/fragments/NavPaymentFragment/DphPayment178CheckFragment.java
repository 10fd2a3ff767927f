/*
 * Shows the amount of a payment for confirmation before it is sent. onAttach reads amount,
 * calcCash and originMeterCash from the fragment arguments once, and onViewCreated shows the
 * amount above an instruction text with a red middle part. The body button hands the three numbers
 * to the shared DphTaskManager as strings and then calls closePayment. The header button goes back
 * to the payment destination with the same arguments bundle.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.databinding.HeaderRowBinding;

import app.config.AppState;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class DphPayment178CheckFragment extends BaseNavFragment {

    private Bundle arguments;
    private Context context;

    private DphTaskManager taskManager;
    private HeaderRowBinding binding;

    private int amount; // 輸入金額
    private int calcCash;
    private int originMeterCash; // 原始金額

    /**
     * 解析 arguments
     */
    private void readArguments() {
        // Bundle.getInt returns 0 for a missing key, so an absent amount shows as "$0" and is sent
        // as "0".
        amount = arguments.getInt("amount");
        calcCash = arguments.getInt("calcCash");
        originMeterCash = arguments.getInt("originMeterCash");
    }

    private void navigateToPayment(final View view) {
        final NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_178_to_payment, arguments);
    }

    private void submitPayment(final View view) {
        // All three values go out as decimal strings, e.g. amount 250 becomes "250"; closePayment
        // runs as soon as sendPayRequest returns.
        taskManager.sendPayRequest(String.valueOf(amount), String.valueOf(calcCash), String.valueOf(originMeterCash));

        closePayment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        MainApplication application = (MainApplication) context.getApplicationContext();
        taskManager = application.getDphTaskManager();

        arguments = getArguments();
        // getArguments must be non-null here, because readArguments reads from the bundle
        // directly.
        readArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HeaderRowBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.includedRow.titleText.setText("確認金額");
        binding.includedRow.closeButton.setOnClickListener(this::navigateToPayment);

        binding.titleText.setText("$" + amount);

        String text2 = "司機按『確認收款』後，請提醒乘客端看到金額後，按『確認支付』，才能完成支付。";

        SpannableString messageText = new SpannableString(text2);
        // The base color covers the whole message: white while AppState.hasPendingTrip is set,
        // black otherwise.
        messageText.setSpan(new ForegroundColorSpan(AppState.hasPendingTrip ? Color.WHITE : Color.BLACK), 0, text2.length(), 0);
        // Offsets 11 to 30 (end exclusive) cover the text from 請 through the closing 』 of 『確認支付』,
        // so editing the message means updating these offsets.
        messageText.setSpan(new ForegroundColorSpan(Color.RED), 11, 30, 0);

        binding.detailText.setText(messageText);

        binding.closeButton.setOnClickListener(this::submitPayment);
    }

}
