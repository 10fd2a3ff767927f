/*
 * Shows a two-button payment screen and sends the user's choice back to the main activity.
 * onAttach stores the MainActivity that every click handler and updateTitle use, so it must run
 * before onCreateView, which the fragment lifecycle provides. The second button confirms the
 * payment, the first opens a dialog described by a JSON payload with dialog "editCash", and the
 * back button only leaves the screen. Each handler pops this fragment first and then, except for
 * back, calls the activity's task manager.
 */
package payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.PrefsHelper;
import app.config.AppState;
import app.databinding.ToggleButtonsBinding;
import app.errors.CrashLog;
import app.ui.MainActivityFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfirmFragment
        extends MainActivityFragment {
    private ToggleButtonsBinding binding;
    private MainActivity activity4;

    private void onDoneClick(View view) {
        activity4.popBackStack();
        activity4.createTaskManager().confirmPayment();
    }

    private void onNoResponseClick(View view) {
        AppState.extraInfo = "";
        // Every key is always present. Most hold empty strings; digits "9999", timeout 90, cal
        // "noResponse" and dialog "editCash" are the only non-empty values.
        JSONObject payload = new JSONObject();
        try {
            payload.put("msg1", "");
            payload.put("msg2", "");
            payload.put("workId", AppState.extraInfo);
            payload.put("ctype", "");
            payload.put("digits", "9999");
            payload.put("timeout", 90);
            payload.put("payMode", "");
            payload.put("dFlag", "");
            payload.put("cal", "noResponse");
            payload.put("amt", "");
            payload.put("add", "");
            payload.put("dialog", "editCash");
            payload.put("showMode", "");
            payload.put("qrCodeId", "");
            payload.put("authMode", "");
            // Both activity calls sit inside the try, so if building the payload throws, the
            // screen stays open and the error is only logged.
            activity4.popBackStack();
            activity4.createTaskManager().showDialog(payload);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashLog.logMessage("Pay No Response Json Build Failed.");
            CrashLog.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created once and reused by later onCreateView calls. Listeners and button
        // text are therefore set only on first creation, and a later change to the fixRoute pref
        // or to fareFlag is not shown until a new fragment is made.
        if (binding == null) {
            binding = ToggleButtonsBinding.inflate(inflater, container, false);

            binding.includedPanel.titleText.setText("收款資料不全");

            binding.includedPanel.backButton.setOnClickListener(view -> onBackClick(view));
            binding.secondButton.setOnClickListener(view -> onDoneClick(view));
            updateTitle();
            binding.firstButton.setOnClickListener(view -> onNoResponseClick(view));
        }

        return binding.getRoot();
    }

    /**
     * Precedence: a fixRoute pref of exactly "Y" wins, then a computed trip fare, otherwise the third
     * label. A missing pref defaults to "" and falls through.
     */
    private void updateTitle() {
        String fixAuto = PrefsHelper.getString2(activity4, PrefsHelper.dphVarsPref, "fixRoute", "");
        if (fixAuto.equals("Y")) {
            binding.firstButton.setText("固定路線算車資");
        } else if (AppState.apiClient.fareFlag) {
            binding.firstButton.setText("行程金額收款");
        } else {
            binding.firstButton.setText("以人工算車資");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity4 = (MainActivity) context;
    }

    private void onBackClick(View view) {
        activity4.popBackStack();
    }
}
