/*
 * Confirms the QR payment amount before going on, and warns when it exceeds the chosen QR method's
 * maximum. onAttach parses the arguments into the amounts and into a QR config. That config is
 * looked up in the event bus by the "qrCodeId" inside the "inputJson" string. onViewCreated relies
 * on the config for the title, limit and message. Confirm goes to the payment confirm screen and
 * cancel goes back to the QR list, both with the unchanged arguments.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.config.AppState;

import app.databinding.HeaderRowBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.offset.PollingOffsetItem;

public class DphPaymentQrAlertFragment extends BaseNavFragment {
    private HeaderRowBinding binding;

    private Context context;
    private Bundle args;
    private int amount;
    private int originMeterCash;
    private int calcCash;
    private JSONObject inputJson;
    private PollingOffsetItem qrConfig;

    /**
     * getInt returns 0 for a missing key. A malformed inputJson or a missing qrCodeId calls
     * navigateBack() instead of setting qrConfig.
     */
    private void parseArguments() {
        amount = args.getInt("amount");
        calcCash = args.getInt("calcCash");
        originMeterCash = args.getInt("originMeterCash");
        try {
            inputJson = new JSONObject(args.getString("inputJson"));
            String qrcodeId = inputJson.getString("qrCodeId");
            qrConfig = (PollingOffsetItem) AppState.eventBus.get(qrcodeId);
        } catch (JSONException err) {
            navigateBack();
        }
    }

    private void onConfirmClick(View view) {
        NavController controller = NavHostFragment.findNavController(this);
        controller.navigate(R.id.paymentConfirmFragment, args);
    }

    private void onCancelClick(View view) {
        NavController controller = NavHostFragment.findNavController(this);
        controller.navigate(R.id.action_cashPayAlertFragment_to_dphPaymentQrList, args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Arguments are parsed here, before any view exists, so qrConfig is set by the time
        // onViewCreated reads it.
        this.context = context;
        args = getArguments();

        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = HeaderRowBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.includedRow.titleText.setText(qrConfig.title);
        binding.includedRow.closeButton.setOnClickListener(this::onConfirmClick);
        String subTitle = "車資總計：";
        // Amounts at or under the limit keep the plain total label.
        if(amount>qrConfig.maxAmount){
            // The combined %%enter%%-%%max%% token must be replaced first, because replacing
            // %%max%% or %%enter%% earlier would split it. With amount 500 and maxAmount 300, the
            // token becomes "200", then %%max%% becomes "300" and %%enter%% becomes "500".
            subTitle = (qrConfig.message+"\n\n" +
                    "車資總計：").replaceAll("%%enter%%-%%max%%", String.valueOf(amount-qrConfig.maxAmount>=0?amount-qrConfig.maxAmount:0))
                        .replaceAll("%%max%%", String.valueOf(qrConfig.maxAmount))
                        .replaceAll("%%enter%%", String.valueOf(amount));
        }
        binding.subtitleText.setText(subTitle);
        binding.titleText.setText("$"+amount);
        binding.closeButton.setOnClickListener(this::onCancelClick);
    }
}
