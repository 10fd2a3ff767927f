package app.signing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppState;
import app.databinding.ScrollDetailBinding;
import app.dialog.MessageDialogs;
import app.offset.QrSignItem;
import app.payment.PaymentRequestTask;
import app.ui.MainActivityFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

/**
 * E-sign by QR code (the grid's "qr_signing" row): shows the code of the option for the amount,
 * which the passenger scans to sign the trip with the company's account.
 */
public class QrSigningFragment extends MainActivityFragment {
    private ScrollDetailBinding binding;

    public static QrSigningFragment newInstance(String qrId, Integer cash) {
        QrSigningFragment fragment = new QrSigningFragment();
        Bundle args = new Bundle();
        args.putString("qrId", qrId);
        args.putInt("cash", cash);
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

        QrSignItem item = (QrSignItem) AppState.eventBus.getItem(getArguments().getString("qrId"));
        if (item == null) return;
        int cash = getArguments().getInt("cash");
        binding.footerPanel.titleText.setText(item.title);
        binding.titleText.setText("$" + cash);
        new PaymentRequestTask(requireContext(), item.url, String.valueOf(cash), item.id, new TaskCallback<String>() {
            @Override
            public void onSuccess(String qr) {
                try {
                    Bitmap bitmap = new BarcodeEncoder().encodeBitmap(qr, BarcodeFormat.QR_CODE, 600, 600);
                    binding.iconView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message, String url, String response, Exception e) {
                if (isAdded()) MessageDialogs.showMessage(requireContext(), "錯誤", message).show();
            }
        }).execute();
    }
}
