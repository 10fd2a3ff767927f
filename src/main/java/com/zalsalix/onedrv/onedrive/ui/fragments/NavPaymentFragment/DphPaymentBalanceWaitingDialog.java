/*
 * Shows a transparent loading dialog with a processing message that the user cannot close; nothing
 * in it dismisses itself, so the fragment that shows it must dismiss it.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.databinding.LoadingBinding2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import indicator.LoadingIndicator;

public class DphPaymentBalanceWaitingDialog extends DialogFragment {

    private Bundle arguments;
    private Context context;
    private LoadingBinding2 binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoadingBinding2.inflate(inflater, container, false);
        // ColorDrawable(0) is fully transparent, so only the layout's own views show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and taps outside the dialog cannot close it.
        getDialog().setCancelable(false);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new indicator is set each time the view is created.
        binding.loadingIndicator.setIndicator(new LoadingIndicator());
        binding.messageText.setText("交易處理中...");
    }

}
