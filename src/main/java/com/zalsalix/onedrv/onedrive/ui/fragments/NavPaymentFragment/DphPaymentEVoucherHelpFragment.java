/*
 * Shows a QR code for an electronic voucher together with a fare line, then passes the same
 * arguments on to the payment form. onCreate reads the voucher amount from the fragment arguments.
 * onViewCreated asks the shared "voucherqr" item from AppState.eventBus to poll with that amount
 * plus extra data, and on success encodes the returned string as a tappable QR image. The fare
 * text and title are set right after the poll is started, from state already held in AppState. The
 * arguments Bundle is kept and forwarded unchanged when the user moves on.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.config.AppState;
import app.databinding.ScrollDetailBinding;
import app.dialog.ImagePreviewDialog;
import app.dialog.MessageDialogs;
import app.fare.FareInfo;

import app.offset.PollingOffsetItem;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.HashMap;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class DphPaymentEVoucherHelpFragment extends BaseNavFragment
{
    private ScrollDetailBinding binding;

    private int voucherAmount = 0;
    private boolean hasCalcAmount = false;

    private Bundle args;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        args = getArguments();
        // A missing key yields -1, which is then sent as the polled amount and shown in the meter
        // price line.
        voucherAmount = args.getInt("voucherAmt", -1);
        // True only when a calcAmt int is present and is not -1; a stored -1 counts the same as
        // absent.
        hasCalcAmount = args.getInt("calcAmt", -1) != -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = ScrollDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        binding.footerPanel.toolbarTitle.setText("電子簽單幫助");
        binding.footerPanel.actionButton.setVisibility(View.INVISIBLE);

        PollingOffsetItem voucherItem = (PollingOffsetItem) AppState.eventBus.getItem("voucherqr");
        // Extra request data: the voucher amount as a string under "old" (150 becomes "150") and
        // AppState.flagText under "dphwid".
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("old", String.valueOf(voucherAmount));
        extraData.put("dphwid", AppState.flagText);

        // On success the data is cast to String and drawn as a QR code; on failure an error dialog
        // is shown, but only while the fragment is resumed.
        voucherItem.poll(getContext(), voucherAmount, extraData, new TaskCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                showQrCode((String) data);
            }

            public void showQrCode(String qrCode)
            {
                try
                {
                    // Encodes the string into a 600x600 pixel QR bitmap; a WriterException is only
                    // logged, and the image view then shows no QR.
                    Bitmap bitmap = new BarcodeEncoder().encodeBitmap(qrCode, BarcodeFormat.QR_CODE, 600, 600);
                    binding.iconView.setImageBitmap(bitmap);
                    // Tapping the image opens the same bitmap in a preview dialog; the clicked
                    // view itself is not used.
                    binding.iconView.setOnClickListener((v) -> showEnlarged(bitmap, v));
                } catch (WriterException e)
                {
                    e.printStackTrace();
                }
            }

            private void showEnlarged(Bitmap bitmap, View view)
            {
                ImagePreviewDialog dialog = new ImagePreviewDialog(getContext());
                dialog.setImage(bitmap);
                dialog.show();
            }

            @Override
            public void onFail(String message)
            {
                // Skips the dialog when the fragment is not resumed, for example after the user
                // has already navigated away.
                if (!isResumed()) return;

                MessageDialogs.showMessage(getContext(), "錯誤", message).show();
            }
        });

        FareInfo fareInfo = AppState.networkHelper.getFareInfo();
        // With an old fare the body shows fareInfo.oldFare and is made visible; otherwise it shows
        // the voucher amount and keeps its existing visibility.
        if (AppState.networkHelper.hasOldFare())
        {
            binding.bodyText.setText("原價: " + fareInfo.oldFare);
            binding.bodyText.setVisibility(View.VISIBLE);
        } else
        {
            binding.bodyText.setText("跳錶價: " + voucherAmount);
        }

        // The title comes from the polled item's template as is, without placeholder substitution.
        binding.titleText.setText(voucherItem.template);

        binding.footerPanel.actionButton.setVisibility(View.VISIBLE);
        binding.footerPanel.actionButton.setOnClickListener(this::navigateNext);

    }

    private void navigateNext(View view)
    {
        // Forwards the original arguments Bundle, so voucherAmt and calcAmt reach the payment
        // form.
        NavHostFragment.findNavController(this).navigate(R.id.action_nav_paymentevoucherhelp_to_nav_dphpaymentform, args);
    }
}
