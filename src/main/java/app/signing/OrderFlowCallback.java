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
import app.offset.PollingOffsetItem;
import app.payment.NoticeDialog;
import app.ui.MainActivityFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.HashMap;

/**
 * The QR payment page of a QR option, opened by the "qr" page jump (DphTaskManager) or an order
 * card: arguments qrId, amount (a string) and data (extra request fields). It shows the option's
 * code for the amount for the passenger to scan. Closing it shows the notice that the QR collect
 * key brings it back; acknowledging the notice leaves the page.
 */
public class OrderFlowCallback extends MainActivityFragment {
    private ScrollDetailBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = (MainActivity) requireActivity();
        binding.footerPanel.closeButton.setOnClickListener(v ->
                NoticeDialog.showNoticeDialog(activity, this, activity.createTaskManager()).show());

        PollingOffsetItem item = (PollingOffsetItem) AppState.eventBus.getItem(getArguments().getString("qrId"));
        if (item == null) return;
        String amount = getArguments().getString("amount", "");
        binding.footerPanel.titleText.setText(item.title);
        binding.titleText.setText(item.template.replaceAll("%%enter%%", amount));
        binding.bodyText.setText(item.note);
        item.poll(activity, amount.matches("\\d+") ? Integer.parseInt(amount) : 0,
                (HashMap) getArguments().getSerializable("data"), new TaskCallback() {
            @Override
            public void onSuccess(Object qr) {
                try {
                    Bitmap bitmap = new BarcodeEncoder().encodeBitmap((String) qr, BarcodeFormat.QR_CODE, 600, 600);
                    binding.iconView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                if (isAdded()) MessageDialogs.showMessage(requireContext(), "錯誤", message).show();
            }
        });
    }

    public void onNoticeAcknowledged() {
        if (isAdded()) ((MainActivity) requireActivity()).popBackStack();
    }
}
