/*
 * Builds the non-cancelable "交易成功" dialog shown after a transaction, choosing its message and
 * buttons from two TripPrefs checks: hasHail with isWithinRange, hasHail alone, or neither. Each
 * button runs one private handler. The handler records the trip type ("person" or "good") in
 * tripPrefs, starts a PaymentUpdateTask on those prefs, and then either opens a BookingFragment or
 * calls hideAll before dismissing the dialog. In the no-hail case, the goods handler also posts a
 * meter command and writes a hail point from the current map position before doing the same steps.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ResourceHelper;
import app.api.TripPrefs;
import app.command.MeterCommands;
import app.config.AppState;
import app.fare2.PaymentUpdateTask;
import app.ui.BookingFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

/**
 * TransactionResultDialogs displays transaction results and collects passenger/goods information.
 * <p>
 * Shows different options based on the trip's hail state and pickup location.
 * </p>
 */
public abstract class TransactionResultDialogs {

    // region === Public Static Methods ===

    public static Dialog createTransactionDialog(final MainActivity mainActivity, final TripPrefs tripPrefs) {
        ButtonDialog builder = new ButtonDialog(mainActivity);
        builder.setTitle("交易成功");
        builder.setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Set before any addButton call, so every button added in the branches below is laid out
        // under the vertical mode.
        builder.setMode(ButtonDialog.Mode.MODE_VERTICAL);
        // hasHail is part of both of the first two tests, so the within-range case must be checked
        // first; otherwise the plain hasHail branch would catch it.
        if (tripPrefs.hasHail() && tripPrefs.isWithinRange()) {
            builder.setMessage("簽單交易地點與上車點過近。資料異常，會被延款。請補上車點地址。");
            builder.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            TextView passengerButton = ButtonDialog.createTextView(mainActivity, "乘客下車收款我去補上車地", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            TextView goodsButton = ButtonDialog.createTextView(mainActivity, "這是送貨上車先收單", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            builder.addButton(passengerButton, (dialog, view) -> onBoardingConfirmed(tripPrefs, mainActivity, dialog, view));
            builder.addButton(goodsButton, (dialog, view) -> onDeliveryConfirmed(tripPrefs, mainActivity, dialog, view));
        } else if (tripPrefs.hasHail()) {
            builder.setMessage("請確認乘客上車時就按路招上車鍵，請注意資料不完整或異常，會被延款。");
            TextView personBoardingButton = ButtonDialog.createTextView(mainActivity, "我有在乘客上時按上車鍵", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            TextView forgotBoardingButton = ButtonDialog.createTextView(mainActivity, "我忘了在乘客上時按上車鍵", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            TextView goodsButton = ButtonDialog.createTextView(mainActivity, "這是送貨上車先收單", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            builder.addButton(personBoardingButton, (dialog, view) -> onPersonBoardingConfirmed(tripPrefs, mainActivity, dialog, view));
            builder.addButton(forgotBoardingButton, (dialog, view) -> onForgotBoardingConfirmed(tripPrefs, mainActivity, dialog, view));
            builder.addButton(goodsButton, (dialog, view) -> onGoodsDeliveryConfirmed(tripPrefs, mainActivity, dialog, view));
        } else {
            builder.setMessage("路招沒按上車，缺上車地點，資料不完整或異常，會被延款。請依下列情境補上車點地址，避免被押款。");
            TextView passengerButton = ButtonDialog.createTextView(mainActivity, "乘客下車收款我去補上車地", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            TextView goodsButton = ButtonDialog.createTextView(mainActivity, "這是送貨上車先收單", ResourceHelper.getColor(mainActivity, R.color.lightSkyBlue));
            builder.addButton(passengerButton, (dialog, view) -> onPersonCompleteConfirmed(tripPrefs, mainActivity, dialog, view));
            builder.addButton(goodsButton, (dialog, view) -> onDeliveryWithVoucherConfirmed(tripPrefs, mainActivity, dialog, view));
        }
        // Each handler below ends by dismissing the dialog, so with cancel turned off, leaving the
        // dialog goes through one of the button actions.
        builder.setCancelable(false);
        return builder.getDialog();
    }

    // endregion

    // region === Private Static Methods ===

    private static void onBoardingConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        // The type is stored before the PaymentUpdateTask is created, so the task gets the prefs
        // with "person" already set; BookingFragment then opens for the pickup address.
        tripPrefs.setTripType(mainActivity, "person");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        mainActivity.showFragment(new BookingFragment());
        dialog.dismiss();
    }

    /**
     * Same steps as onBoardingConfirmed, but with type "good", and hideAll is called instead of
     * opening the booking form.
     */
    private static void onDeliveryConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        tripPrefs.setTripType(mainActivity, "good");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        mainActivity.hideAll();
        dialog.dismiss();
    }

    /**
     * Differs from onForgotBoardingConfirmed only in the last screen step: hideAll rather than a
     * BookingFragment.
     */
    private static void onPersonBoardingConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        tripPrefs.setTripType(mainActivity, "person");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        mainActivity.hideAll();
        dialog.dismiss();
    }

    /**
     * Same sequence as onBoardingConfirmed: type "person", payment update, then the booking form.
     */
    private static void onForgotBoardingConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        tripPrefs.setTripType(mainActivity, "person");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        mainActivity.showFragment(new BookingFragment());
        dialog.dismiss();
    }

    /**
     * Same calls as onDeliveryConfirmed, except the dialog is dismissed before hideAll rather than
     * after.
     */
    private static void onGoodsDeliveryConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        tripPrefs.setTripType(mainActivity, "good");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        dialog.dismiss();
        mainActivity.hideAll();
    }

    /**
     * Like onBoardingConfirmed, but the BookingFragment gets a "needClearVoucher" argument set to
     * true before it is shown.
     */
    private static void onPersonCompleteConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        tripPrefs.setTripType(mainActivity, "person");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needClearVoucher", true);
        Fragment fragment = new BookingFragment();
        fragment.setArguments(bundle);
        mainActivity.showFragment(fragment);
        dialog.dismiss();
    }

    /**
     * This handler is only reachable when no hail was recorded, so it saves one itself before
     * setting the type and starting the payment update.
     */
    private static void onDeliveryWithVoucherConfirmed(TripPrefs tripPrefs, MainActivity mainActivity, Dialog dialog, View view) {
        org.greenrobot.eventbus.EventBus.getDefault().post(MeterCommands.newMeterCommand(8));
        // The hail time is 10000 less than getBh5Timestamps; for example, 1,000,000 gives 990,000.
        long timeStamp = tripPrefs.getBh5Timestamps() - 10000L;
        // saveHail and setTripType both run before the PaymentUpdateTask is built, so the task
        // receives prefs holding the saved hail point and the "good" type.
        tripPrefs.saveHail(mainActivity, AppState.getMapLat(), AppState.getMapLng(), timeStamp);
        tripPrefs.setTripType(mainActivity, "good");
        new PaymentUpdateTask(mainActivity, tripPrefs, null).execute();
        mainActivity.hideAll();
        dialog.dismiss();
    }

    // endregion
}
