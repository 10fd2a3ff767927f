/*
 * Explains switching to a paper voucher and shows the fare the driver should write on it. The text
 * depends on fare info from the network helper. When an upload is needed, it shows the original
 * fare and the main help HTML; otherwise it shows the meter price from the arguments and the
 * alternate help HTML. The buttons open the trip's voucher images or move on to the mask screen
 * with the same arguments.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.config.AppState;

import app.databinding.DialogPanelBinding;

import app.dialog.ImagePagerDialog;

import app.fare.FareInfo;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalsalix.onedrv.onedrive.R;

public class DphPaymentPaperVoucherHelpFragment extends BaseNavFragment {
    private DialogPanelBinding binding;
    private Bundle args;
    private int voucherAmount = 0;
    private boolean hasCalcAmount = false;

    private void onHelpClick(View view) {
        NavController controller = NavHostFragment.findNavController(this);
        controller.navigate(R.id.action_paymentPaperVoucherHelpFragment_to_paymentPaperVoucherMaskFragment, args);
    }

    /**
     * Does nothing when the current trip has no items, so the pager dialog is never opened empty.
     */
    private void onVoucherListClick(View view) {
        if (AppState.currentTrip.getItems().size()==0) return;
        ImagePagerDialog.showImagePager(getActivity(), AppState.currentTrip.getItems()).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        // Defaults to -1 when "voucherAmt" is missing, and the meter price line would then show
        // -1.
        voucherAmount = args.getInt("voucherAmt", -1);
        hasCalcAmount = args.getInt("calcAmt", -1) != -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DialogPanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.includedPanel.titleText.setText("乘客改用紙本簽單");
        binding.includedPanel.closeButton.setOnClickListener(this::onHelpClick);
        FareInfo fareInfo = AppState.networkHelper.getFareInfo();
        // A null fare info falls to the meter price branch, the same as fare info that needs no
        // upload.
        if (fareInfo != null && (fareInfo.needsUpload)) {
            binding.footerText.setText("原價: " + fareInfo.oldFare);
            binding.footerText.setVisibility(View.VISIBLE);
            binding.messageText.setText(Html.fromHtml(AppState.currentTrip.getHelpHtml()));
            binding.messageText.setVisibility(View.VISIBLE);
        } else {
            binding.footerText.setText("跳錶價: " + voucherAmount);
            binding.footerText.setVisibility(View.VISIBLE);
            binding.messageText.setText(Html.fromHtml(AppState.currentTrip.getHelpHtmlAlt()));
            binding.messageText.setVisibility(View.VISIBLE);
        }
        // The title is only made visible here; when offline, its visibility stays as the layout
        // sets it.
        if (AppState.isOnline()) {
            binding.titleText.setVisibility(View.VISIBLE);
        }

        binding.firstButton.setOnClickListener(this::onVoucherListClick);
        binding.secondButton.setVisibility(View.GONE);
    }
}
