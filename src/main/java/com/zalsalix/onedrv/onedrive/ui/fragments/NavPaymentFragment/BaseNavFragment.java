package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import android.os.Bundle;

/**
 * A screen of the payment flow hosted by PaymentTaskFragment's navigation graph. The host turns
 * the dispatch service's payment result into the activity's "BH5" fragment result (and a partial
 * deduction's into "BH0"), which reaches the current screen as onPayResult(ok, message) (state "1"
 * is success). closePayment() asks the host to close the whole flow; navigateBack() goes back one
 * screen.
 */
public abstract class BaseNavFragment extends Fragment {
    protected static final String STATE_WAITING = "waiting";
    protected static final String STATE_DONE = "done";
    protected static final String DEFAULT_STATUS = "";

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().getSupportFragmentManager().setFragmentResultListener("BH5", this,
                (key, result) -> onPayResult("1".equals(result.getString("state")), result.getString("msg")));
        // A partial deduction (H0) is answered with BH0, which the balance screens take the same way.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("BH0", this,
                (key, result) -> onPayResult("1".equals(result.getString("state")), result.getString("msg")));
    }

    protected void onPayResult(boolean ok, String msg) {
    }

    protected void closePayment() {
        requireActivity().getSupportFragmentManager().setFragmentResult("popFragment", new Bundle());
    }

    protected void navigateBack() {
        NavHostFragment.findNavController(this).popBackStack();
    }
}
