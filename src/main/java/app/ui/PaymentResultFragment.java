/*
 * Shows the outcome of a payment passed in through the fragment arguments and offers the next
 * step. onAttach reads the payResult flag and message before the view exists, and onViewCreated
 * sets the texts, button visibility and colors from them. On success only the action button is
 * shown, and it returns to the root screen. On failure a retry button reopens PaymentFragment, and
 * the action button moves on to CashPaymentFragment. Both action paths send the METER command with
 * value 9 and refresh the task manager state.
 */
package app.ui;

import app.databinding.DialogHeaderBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment.BaseNavFragment;

import app.api.ResourceHelper;

public class PaymentResultFragment extends BaseNavFragment {

    private Context context;
    private MainActivity mainActivity;
    private DphTaskManager taskManager;
    private Bundle arguments;
    private boolean payResult;
    private String payResultMsg;
    private DialogHeaderBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mainActivity = (MainActivity) context;
        taskManager = ((MainApplication) context.getApplicationContext()).getDphTaskManager();
        arguments = getArguments();
        // Reading in onAttach makes the flag and message ready before onViewCreated uses them.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogHeaderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.includedStatus.titleText.setText("交易結果");
        binding.includedStatus.backButton.setVisibility(View.INVISIBLE);
        binding.footerText.setText(payResult ? "交易成功" : "交易失敗");
        // On failure a hint about the cash or QR alternative is appended after a blank line.
        binding.detailText.setText(payResult ? payResultMsg : payResultMsg + "\n\n改用現金或掃QR碼支付，請按改用現金或掃碼支付");
        // The retry button appears only on failure.
        binding.closeButton.setVisibility(payResult ? View.GONE : View.VISIBLE);
        binding.closeButton.setText("重試一次");
        binding.closeButton.setOnClickListener(v -> onRetryClicked(v));
        binding.actionButton.setText(payResult ? "完成" : "改用掃碼支付");
        binding.actionButton.setTextColor(ResourceHelper.getColor(context, payResult ? 2131099706 : 2131099709));
        binding.actionButton.setBackgroundColor(ResourceHelper.getColor(context, payResult ? 2131099705 : 2131099708));
        binding.actionButton.setOnClickListener(v -> onPayClicked(v));
    }

    private void readArguments() {
        payResult = arguments.getBoolean("payResult");
        payResultMsg = arguments.getString("payResultMsg");
    }

    private void onRetryClicked(View view) {
        // The stack is cleared to the root before a fresh payment screen is pushed, so repeated
        // retries do not pile up screens.
        mainActivity.popToRoot();
        mainActivity.pushFragment(new PaymentFragment());
    }

    private void onPayClicked(View view) {
        // Success pops to the root first; failure keeps the stack and pushes the cash screen,
        // created with true, on top of this one.
        if (payResult) {
            mainActivity.popToRoot();
            taskManager.sendCommand("METER", "9");
            taskManager.refreshState();
        } else {
            taskManager.sendCommand("METER", "9");
            taskManager.refreshState();
            CashPaymentFragment fragment = CashPaymentFragment.newInstance(true);
            ((MainActivity) getActivity()).pushFragment(fragment);
        }
    }
}
