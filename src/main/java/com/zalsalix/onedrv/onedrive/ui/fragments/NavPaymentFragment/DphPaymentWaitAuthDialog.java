package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.databinding.LoadingBinding2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import indicator.LoadingIndicator;

/**
 * "Waiting for the passenger's authorisation" dialog of DphPaymentAuthHelpFragment. Closing it
 * while still waiting gives up and runs the host's callback (the other ways to pay);
 * stopWaiting() is called once the payment result has come.
 */
public class DphPaymentWaitAuthDialog extends DialogFragment {

    private final Runnable onGiveUp;
    private LoadingBinding2 binding;
    private boolean waiting = true;

    public DphPaymentWaitAuthDialog(Runnable onGiveUp) {
        this.onGiveUp = onGiveUp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoadingBinding2.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.loadingIndicator.setIndicator(new LoadingIndicator());
        binding.titleText.setText("等待乘客授權");
        binding.messageText.setText(waiting ? "乘客授權中..." : "已收到交易結果");
    }

    public void stopWaiting() {
        waiting = false;
        if (binding != null) binding.messageText.setText("已收到交易結果");
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (waiting) onGiveUp.run();
    }
}
