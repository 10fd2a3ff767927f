package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppState;
import app.databinding.ScrollDetailBinding;
import app.offset.DirectOffsetItem;

import com.zalsalix.onedrv.onedrive.MainActivity;

/**
 * The paper voucher option of the payment grid (PaymentAdapter's "paper" row): how the driver
 * takes the passenger's paper voucher and up to which amount.
 */
public class PaymentDetailFragment extends MainActivityFragment {
    private ScrollDetailBinding binding;

    public static PaymentDetailFragment newInstance(String id) {
        PaymentDetailFragment fragment = new PaymentDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.footerPanel.closeButton.setOnClickListener(v -> ((MainActivity) requireActivity()).popBackStack());

        DirectOffsetItem item = (DirectOffsetItem) AppState.eventBus.getItem(getArguments().getString("id"));
        if (item == null) return;
        binding.footerPanel.titleText.setText(item.title);
        binding.titleText.setText(item.subtitle);
        binding.bodyText.setText(item.note);
    }
}
