/*
 * Lists the QR payment options for a fare and shows the driver's own payment QR code. The amount
 * comes from the arguments. The QR content, header title and instruction texts come from saved
 * preferences. The option list is built from QR ids saved in preferences and resolved through the
 * event bus. Picking an option starts a payment request whose result QrResultCallback shows, while
 * the header button moves on to the payment confirm screen. The QR bitmap is drawn only after
 * layout, because its size comes from the view width.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.api.PrefsHelper;
import app.api.ResourceHelper;

import app.config.AppState;

import app.databinding.RecyclerItemBinding;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.payment.PaymentAdapter;
import app.payment.PaymentRequestTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalsalix.onedrv.onedrive.R;

import com.journeyapps.barcodescanner.BarcodeEncoder;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.offset.OffsetItem;
import app.offset.PollingOffsetItem;
import app.offset.QrTitleItem;

public class DphPaymentQrList extends BaseNavFragment {
    private RecyclerItemBinding binding;

    private Context context;
    private Bundle args;
    private ArrayList items = new ArrayList();
    private PaymentAdapter adapter;

    /**
     * Gives package-level access to the attached context for QrResultCallback, which holds only
     * this fragment.
     */
    static Context getContext(DphPaymentQrList list) {
        return list.context;
    }

    /**
     * Rebuilds items as a header, then each saved QR id that resolves to an event bus item,
     * skipping unknown ids. An "其他" header and the sign entries follow only when at least one sign
     * entry exists. The JSON is parsed before the list is cleared, so a malformed preference
     * string leaves the previous items in place. The "[]" default yields just the first header.
     */
    private void loadQrItems() {
        try {
            String jsonString = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "ver2_qrList", "[]");
            JSONArray qrCodeUrls = new JSONArray(jsonString);
            items.clear();
            items.add(new QrTitleItem("收款QR碼"));
            for (int i = 0; i < qrCodeUrls.length(); i++) {
                OffsetItem item = (OffsetItem) AppState.eventBus.get(qrCodeUrls.get(i));
                if (item != null) items.add(item);
            }
            if(AppState.eventBus.get("sign")!=null||AppState.eventBus.get("qrSign")!=null){
                items.add(new QrTitleItem("其他"));
                if (AppState.eventBus.get("sign") != null) items.add(AppState.eventBus.get("sign"));
                if (AppState.eventBus.get("qrSign") != null) items.add(AppState.eventBus.get("qrSign"));
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    private void onPaymentMethodClick(View view) {
        // The button is disabled first so a second tap cannot trigger another navigation.
        binding.includedHeader.closeButton.setEnabled(false);
        NavController controller = NavHostFragment.findNavController(this);
        controller.navigate(R.id.paymentConfirmFragment, args);
    }

    private void startPayment(PollingOffsetItem item, String amount) {
        // Sends the chosen item's url and id with the amount string from the adapter.
        // QrResultCallback displays the returned content or the error.
        PaymentRequestTask task = new PaymentRequestTask(context, item.url, amount, item.id, new QrResultCallback(this));
        task.execute();
    }

    private void showQrBitmap(String content, int amount) {
        try {
            // A 1080 pixel wide root gives a 515 by 515 pixel code, about half the width.
            int width = binding.getRoot().getWidth();
            Bitmap bitmap = new BarcodeEncoder()
                    .encodeBitmap(fillQrTemplate(content, amount), BarcodeFormat.QR_CODE, width / 2 - 25, width / 2 - 25);
            binding.iconImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every occurrence of each placeholder with an app state value or a fixed string. The
     * two virtual placeholders become empty.
     */
    private String fillQrTemplate(String template, int amount) {
        return template
                .replaceAll("%%mvpn%%", AppState.pageFourteen)
                .replaceAll("%%mid%%", AppState.pageSix)
                .replaceAll("%%enter%%", String.valueOf(amount))
                .replaceAll("%%dphwid%%", AppState.flagText)
                .replaceAll("%%open_target%%", "1")
                .replaceAll("%%drv_role%%", AppState.pageFour)
                .replaceAll("%%pin10%%", AppState.pageFifteen)
                .replaceAll("%%pin12%%", AppState.pageSixteen)
                .replaceAll("%%app_id%%", "123driver")
                .replaceAll("%%os_type%%", "android")
                .replaceAll("%%virtualOpenTarget%%", "")
                .replaceAll("%%virtualAppId%%", "")
                ;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
        args = getArguments();
        // Without arguments, an empty "popFragment" result is posted to the activity's fragment
        // manager for its listener to act on, and onViewCreated leaves the view unfilled.
        if (args == null) {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.setFragmentResult("popFragment", new Bundle());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = RecyclerItemBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (args == null) return;

        binding.includedHeader.titleText.setText("多種支付選擇");
        binding.includedHeader.closeButton.setOnClickListener(this::onPaymentMethodClick);

        int amount = args.getInt("amount");
        binding.contentLayout.setBackgroundColor(ResourceHelper.getColor(context, R.color.light_gray));
        binding.titleText.setText(PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "cashPayInputAlert", ""));
        binding.detailText.setText("請乘客用叫車APP掃碼，或用手機照相機掃碼。或改用下列方式");
        binding.detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        binding.detailText.setTextColor(ResourceHelper.getColor(context, R.color.dark_gray));
        binding.actionText.setVisibility(View.GONE);
        // With the flag off, the list is hidden and the hint drops its last clause, but the items
        // and adapter below are still set up.
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_PAY_QR_LIST)) {
            binding.detailText.setText("請乘客用叫車APP掃碼，或用手機照相機掃碼。");
            binding.itemsList.setVisibility(View.GONE);
        }

        loadQrItems();

        GridLayoutManager manager = new GridLayoutManager(context, 3);
        binding.itemsList.setLayoutManager(manager);
        // Title items span all 3 columns, so each section header takes its own row; every other
        // item fills one cell.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                OffsetItem item = (OffsetItem) items.get(position);
                if (item.type.equals("title")) return 3;
                return 1;
            }
        });
        binding.itemsList.setHasFixedSize(true);
        adapter = new PaymentAdapter(this, items){};

        adapter.setAmount(String.valueOf(amount));
        // The adapter receives the amount as a string and hands it back with the chosen item.
        adapter.setListener((item, amountx) -> {
            startPayment(item, amountx);
        });
        binding.itemsList.setAdapter(adapter);

        String qrCodeContent = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "qrUrl", "");
        String showTitle = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "showTitle", "");
        String qrInstruction = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "ver2_amountText", "");
        String agencyMessage = PrefsHelper.getString2(context, PrefsHelper.cashPayPref, "ver2_qrMessage", "");

        binding.includedHeader.titleText.setText(showTitle);

        // The input alert title is hidden while the API client is offline.
        binding.titleText.setVisibility(AppState.apiClient.offline ? View.GONE : View.VISIBLE);
        String text = qrInstruction.replaceAll("%%amount%%", String.valueOf(amount));
        binding.subtitleText.setText(text);
        binding.actionText.setText(agencyMessage);
        // Deferred until after layout because showQrBitmap sizes the code from the root width,
        // which is 0 before the first layout pass.
        binding.getRoot().post(() -> showQrBitmap(qrCodeContent, amount));
    }
}
