/*
 * Shows a QR code the passenger can scan to pay another way, then sends the driver on to the next
 * screen. onCreate reads the calculated and voucher amounts from the arguments. onViewCreated asks
 * the "commonqr" polling item from the event bus for the QR content, draws the code when the
 * callback succeeds, and fills the body text from that item's template. The footer button picks
 * the next screen from the network state and from whether a calculated amount was passed.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.config.AppState;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.databinding.ScrollDetailBinding;

import app.dialog.ImagePreviewDialog;
import app.dialog.MessageDialogs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;

import app.offset.PollingOffsetItem;

public class DphPaymentOtherPayFragment extends BaseNavFragment {
    private ScrollDetailBinding binding;
    private Bundle args;
    private int calcAmount = 0;
    private int voucherAmount = 0;
    private boolean hasCalcAmount = false;


    /**
     * Goes to the payment screen when the network is available, or when offline but a calculated
     * amount came in. Only the offline case without "calcAmt" goes to the cash alert conversion
     * screen. The same arguments bundle is forwarded either way.
     */
    private void onPayOtherClick(View view) {
        NavController controller = NavHostFragment.findNavController(this);
        if (AppState.networkHelper.isNetworkAvailable()) {
            controller.navigate(R.id.action_paymentOtherPayFragment_to_paymentScreen, args);
        } else if (hasCalcAmount) {
            controller.navigate(R.id.action_paymentOtherPayFragment_to_paymentScreen, args);
        } else {
            controller.navigate(R.id.action_paymentOtherPayFragment_to_paymentCashAlertConversionFragment, args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        // Both amounts default to -1 when their key is missing, and hasCalcAmount is false only
        // when "calcAmt" reads as -1.
        calcAmount = args.getInt("calcAmt", -1);
        voucherAmount = args.getInt("voucherAmt", -1);
        hasCalcAmount = args.getInt("calcAmt", -1) != -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ScrollDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.footerPanel.titleText.setText("乘客改用其他支付");
        binding.footerPanel.closeButton.setVisibility(View.INVISIBLE);

        PollingOffsetItem qrCodeItem = (PollingOffsetItem) AppState.eventBus.get("commonqr");
        final HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("old", String.valueOf(voucherAmount));
        extraParams.put("dphwid", AppState.flagText);
        // The request carries calcAmount as the amount, the voucher amount under "old" and the
        // flag text under "dphwid". The result arrives later in the callback, after this method
        // has returned.
        qrCodeItem.poll(getContext(),
                calcAmount, extraParams, new TaskCallback() {
                    private void saveBitmap(final Bitmap bitmap, final View parent) {
                        ImagePreviewDialog dialog = new ImagePreviewDialog(getContext());
                        dialog.setImage(bitmap);
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        showQrCode((String) result);
                    }

                    // Encodes the returned string into a 600x600 QR bitmap in iconView, and
                    // tapping it opens a larger preview. An encoding failure is only logged, and
                    // the image is left unchanged.
                    public void showQrCode(String content) {
                        try {
                            Bitmap bitmap = new BarcodeEncoder()
                                    .encodeBitmap(content, BarcodeFormat.QR_CODE, 600, 600);
                            binding.iconView.setImageBitmap(bitmap);
                            binding.iconView.setOnClickListener(v -> saveBitmap(bitmap, v));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // The failure may arrive after the fragment was removed, when there is no
                        // context for a dialog, so it is dropped then.
                        if(!isAdded()) return;
                        MessageDialogs
                                .showMessage(getContext(), "錯誤", result)
                                .show();
                    }
                });
        binding.titleText.setVisibility(View.GONE);
        // Every %%enter%% in the template becomes the calculated amount, so a calcAmt of 350 turns
        // "%%enter%%" into "350". Without calcAmt the text shows -1.
        binding.bodyText.setText(qrCodeItem.template
                .replaceAll("%%enter%%", String.valueOf(calcAmount)));

        binding.footerPanel.closeButton.setVisibility(View.VISIBLE);
        binding.footerPanel.closeButton.setOnClickListener(this::onPayOtherClick);

    }
}
