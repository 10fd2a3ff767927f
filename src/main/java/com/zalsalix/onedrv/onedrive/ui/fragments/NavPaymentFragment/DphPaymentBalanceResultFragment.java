/*
 * Shows the outcome of a partial balance deduction and a common QR code for what is left to pay.
 * onAttach reads payResult and amount from the arguments, and the balance and payMode from
 * "inputJson", then loads that mode's templates from preferences. onViewCreated picks the success
 * or fail template, fills the title from the "commonqr" settings in AppState.eventBus, and starts
 * PaymentRequestTask, whose reply is drawn as a QR bitmap. On success the QR covers the shortage.
 * On failure it covers the full amount, and a retry button calls requestPayment on DphTaskManager.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.databinding.ImageHeaderBinding;

import app.config.AppState;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.api.PrefsHelper;
import app.api.ResourceHelper;

import app.payment.PaymentRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.offset.PollingOffsetItem;

import com.journeyapps.barcodescanner.BarcodeEncoder;

public class DphPaymentBalanceResultFragment extends BaseNavFragment {

    private DphTaskManager taskManager;
    private Bundle arguments;
    private Context context;
    private ImageHeaderBinding binding;

    private JSONObject inputObject;

    // 金額
    private int amount;

    // 現金餘額
    private int balanceAmount;

    // 扣款結果
    private boolean payResult;

    // 支付模式對應的訊息
    private JSONObject modeMessages;

    /**
     * Sends the item's url and id with the amount as a string; on success the returned content is
     * encoded as a 400 by 400 pixel QR image. Encoding errors are only printed and onError does
     * nothing, so in both cases the image stays empty.
     */
    private void loadQrCode(final PollingOffsetItem item, final int amount) {
        new PaymentRequestTask(context, item.url, String.valueOf(amount), item.id, new TaskCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    BarcodeEncoder qrCodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = qrCodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 400, 400);

                    binding.imageView.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String response, String code, String message, Exception ex) {
            }
        }).execute();
    }

    /**
     * A mode object is kept only when it has success, notification and fail; otherwise
     * modeMessages stays null and the subtitle is empty.
     */
    private void loadModeMessages(String paymentMode) throws JSONException {
        String cashPayPrefJson = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "balance", "");
        JSONObject parser = new JSONObject(cashPayPrefJson);

        if (parser.has(paymentMode)) {
            JSONObject next = parser.getJSONObject(paymentMode);
            if (next.has("success") && next.has("notification") && next.has("fail")) {
                modeMessages = next;
            }
        }

    }

    private void readArguments() throws JSONException {
        // A missing key reads as false, which leads to the fail layout.
        payResult = arguments.getBoolean("payResult");
        amount = arguments.getInt("amount");

        // If "digits" is absent, getString throws before loadModeMessages, so balanceAmount stays
        // 0 and no templates load.
        balanceAmount = Integer.parseInt(inputObject.getString("digits"));

        String payMode = inputObject.optString("payMode");
        loadModeMessages(payMode);

    }

    private void onDoneClick(final View view) {
        closePayment();
    }

    private void onFailDoneClick(final View view) {
        closePayment();
    }

    private void onRetryClick(final View view) {
        // The screen stays open; this only calls requestPayment.
        taskManager.requestPayment();
    }

    private String formatMessage(String input) {
        // Example: amount 500 and balanceAmount 300 give %amount% 500, %balance_amount% 300 and
        // %shortage_amount% 200.
        return input
                .replaceAll("%amount%", String.valueOf(amount))
                .replaceAll("%balance_amount%", String.valueOf(balanceAmount))
                .replaceAll("%shortage_amount%", String.valueOf(amount - balanceAmount));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        arguments = getArguments();

        final MainApplication application = (MainApplication) context.getApplicationContext();
        taskManager = application.getDphTaskManager();

        try {
            inputObject = new JSONObject(arguments.getString("inputJson", "{}"));
            readArguments();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ImageHeaderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.includedPanel.titleText.setText("通用QR碼");
        binding.includedPanel.closeButton.setVisibility(View.GONE); // 禁止返回

        // Cast to PollingOffsetItem; when nothing is stored under "commonqr", the title and QR
        // code are left unset.
        PollingOffsetItem qrCodeSettings = (PollingOffsetItem) AppState.eventBus.get("commonqr");

        if (payResult) {
            String msg = modeMessages != null ? modeMessages.optString("success") : "";
            binding.subtitleText.setText(formatMessage(msg));

            // The combined %%enter%%-%%max%% placeholder is replaced before the single ones so its
            // parts are not filled separately; with amount 500 and balance 300 it becomes 200,
            // %%max%% becomes 300 and %%enter%% becomes 200.
            if (qrCodeSettings != null) {
                // title
                String text1 = qrCodeSettings.template.replaceAll("%%enter%%-%%max%%", String.valueOf(amount - balanceAmount))
                        .replaceAll("%%max%%", String.valueOf(balanceAmount))
                        .replaceAll("%%enter%%", String.valueOf(amount - balanceAmount));
                binding.titleText.setText(text1);

                // The QR request is for the shortage only, 500 - 300 = 200 in the example.
                loadQrCode(qrCodeSettings, amount - balanceAmount);
            }

            // set buttons
            binding.firstButton.setText("完成");
            binding.firstButton.setBackgroundColor(ResourceHelper.getColor(context, R.color.status_action_text));
            binding.firstButton.setTextColor(ResourceHelper.getColor(context, R.color.white));
            binding.firstButton.setOnClickListener(this::onDoneClick);

            binding.secondButton.setVisibility(View.GONE);
        } else {
            String msg = modeMessages != null ? modeMessages.optString("fail") : "";
            binding.subtitleText.setText(formatMessage(msg));

            // Here %%enter%% gets the full amount, 500 in the example, while the combined
            // placeholder still gets the shortage, 200.
            if (qrCodeSettings != null) {
                // title
                String text1 = qrCodeSettings.template.replaceAll("%%enter%%-%%max%%", String.valueOf(amount - balanceAmount))
                        .replaceAll("%%max%%", String.valueOf(balanceAmount))
                        .replaceAll("%%enter%%", String.valueOf(amount));
                binding.titleText.setText(text1);

                // The QR request is for the full amount.
                loadQrCode(qrCodeSettings, amount);
            }

            // set buttons
            binding.firstButton.setText("完成");
            // The button is styled with the disabled colors, but its listener still calls
            // closePayment.
            binding.firstButton.setBackgroundColor(ResourceHelper.getColor(context, R.color.status_action_disable));
            binding.firstButton.setTextColor(ResourceHelper.getColor(context, R.color.status_action_disable_text));
            binding.firstButton.setOnClickListener(this::onFailDoneClick);

            // The retry button is made visible only in this branch.
            binding.secondButton.setVisibility(View.VISIBLE);
            binding.secondButton.setText("重試一次");
            binding.secondButton.setBackgroundColor(ResourceHelper.getColor(context, R.color.status_action_text));
            binding.secondButton.setTextColor(ResourceHelper.getColor(context, R.color.white));
            binding.secondButton.setOnClickListener(this::onRetryClick);

        }

    }

}
