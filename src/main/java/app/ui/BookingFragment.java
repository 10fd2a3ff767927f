package app.ui;

import app.api.TripPrefs;

import app.config.AppState;

import app.databinding.BookingBinding;

import app.dialog.TransactionResultDialogs;

import app.fare2.PaymentUpdateTask;

import adapter.AddressAdapter;

import placedata.PlaceDetail;

import net.torravia.PlaceDetailTask;

import placedata.PlaceItem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import android.os.AsyncTask;

import loading.LoadingDialogFactory;

public class BookingFragment extends MainActivityFragment {

    private BookingBinding binding;
    private MainActivity activity2;
    private TripPrefs session;
    private AddressAdapter addressAdapter;
    private Dialog loadingDialog;

    private String address;
    private double latitude;
    private double longitude;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private long pickupTime = 0;

    private boolean needClearVoucher = false;

    /**
     * Sends the payment update and retries on failure. onConfirmClick starts retryCount at 0, so
     * there are at most four attempts (0, 1, 2, 3). Success and the final failure both dismiss
     * loading and hide the UI.
     */
    private void submitWithRetry(final int retryCount) {
        new PaymentUpdateTask(
                activity2,
                session,
                new TaskCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        activity2.hideAll();
                        // The session is cleared only when the fragment arguments asked for it,
                        // and only after hideAll.
                        if (needClearVoucher) {
                            session.clear(activity2);
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        // The attempt with retryCount 3 is the last one. Its failure ends the same
                        // way as a success, and no error message is shown.
                        if (retryCount >= 3) {
                            // 超過最大重試次數，關閉 loading
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            activity2.hideAll();
                            if (needClearVoucher) {
                                session.clear(activity2);
                            }
                            return;
                        }

                        // 重試
                        submitWithRetry(retryCount + 1);
                    }
                }
        ).execute();
    }

    private void setupSearchListeners() {
        binding.addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit discards the place chosen before. Confirm stays disabled until
                // onAddressResult receives a detail.
                binding.confirmButton.setEnabled(false);
                binding.confirmButton.setAlpha(0.2f);
                // Empty text hides the suggestion list and skips filtering.
                binding.addressList.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    addressAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        binding.addressList.setOnItemClickListener((view, position) -> {
            onAddressItemClick(view, position);
        });
    }

    /**
     * The date is picked first and then passed on to the time picker. Calendar months are 0-based,
     * which is what DatePickerDialog expects, so no conversion is needed.
     */
    private void showDatePicker(long defaultTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(defaultTime);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get((Calendar.MONTH));
        int date = calendar.get((Calendar.DAY_OF_MONTH));

        DatePickerDialog dialog = new DatePickerDialog(
                activity2,
                (picker, year1, month1, dateOfMonth) -> {
                    onDateSet(calendar, picker, year1, month1, dateOfMonth);
                },
                year,
                month,
                date
        );

        dialog.show();
    }

    /**
     * defaultTime carries the newly picked date plus the earlier time of day. false selects the
     * 12-hour clock.
     */
    private void showTimePicker(long defaultTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(defaultTime);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get((Calendar.MINUTE));

        TimePickerDialog dialog = new TimePickerDialog(
                activity2,
                (picker, hour1, minute1) -> {
                    onTimeSet(calendar, picker, hour1, minute1);
                },
                hour,
                minute,
                false
        );

        dialog.show();
    }

    private void setupAdapter() {
        if (activity2 == null) { return;}
        addressAdapter = new AddressAdapter(activity2);
        binding.addressList.setAdapter(addressAdapter);
    }

    /**
     * The context must be a MainActivity or the cast throws. needClearVoucher stays false when
     * there are no arguments or the key is absent.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity2 = (MainActivity) context;
        Bundle args = getArguments();
        loadingDialog = LoadingDialogFactory.create(activity2);

        if (args != null) {
            needClearVoucher = args.getBoolean("needClearVoucher", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BookingBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSearchListeners();
        setupAdapter();

        binding.pickupHeader.pickupTitle.setText("補上車地");
        binding.pickupHeader.pickupButton.setOnClickListener(this::showAddressPicker);



        session = AppState.getLocalStore();
        // The default pickup is 30 minutes before the stored timestamp: 30 * 60 * 1000 = 1,800,000
        // ms. This fits in an int before it is subtracted from the long.
        pickupTime = session.getBh5Timestamps() - 30 * 60 * 1000;
        binding.pickupTimeText.setText(dateFormat.format(new Date(pickupTime)));
        binding.pickupTimeText.setOnClickListener(this::onPickupTimeClick);
        // Clearing the input also resets the resolved address and coordinates.
        binding.addressInput.setOnClearListener(this::clearInputs);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * This fragment is popped first, then the transaction dialog opens on the same session.
     */
    private void showAddressPicker(View view) {
        activity2.popBackStack();
        TransactionResultDialogs.createTransactionDialog(activity2, session).show();
    }

    private void onPickupTimeClick(View view) {
        if (getActivity() == null) {
            return;
        }
        showDatePicker(pickupTime);
    }

    /**
     * Coordinates reset to 0 while confirm is disabled. setText here runs the watcher again, which
     * does the same disabling.
     */
    private void clearInputs() {
        address = "";
        latitude = 0;
        longitude = 0;
        binding.addressInput.setText("");
        binding.addressList.setVisibility(View.GONE);
        binding.confirmButton.setEnabled(false);
        binding.confirmButton.setAlpha(0.2f);
    }

    /**
     * The hail is saved into the session before the submit, and PaymentUpdateTask receives that
     * same session. The loading shown here is dismissed inside submitWithRetry.
     */
    private void onConfirmClick(View view) {
        session.saveHailWithAddress(
                activity2, latitude, longitude, pickupTime, address
        );
        loadingDialog.show();
        submitWithRetry(0);
    }


    /**
     * Only a non-null detail enables confirm. The stored address comes from the detail, not from
     * the typed text.
     */
    private void onAddressResult(PlaceItem address, @Nullable PlaceDetail placeDetail) {
        if (placeDetail != null) {
            binding.addressList.setVisibility(View.GONE);
            this.address = placeDetail.getAddress();
            latitude = placeDetail.getLatitude();
            longitude = placeDetail.getLongitude();
            binding.confirmButton.setEnabled(true);
            binding.confirmButton.setAlpha(1f);
        } else {
            // A null detail puts the item name back in the input. The watcher then refilters and
            // confirm stays disabled.
            binding.addressInput.setText(address.getName());
        }
    }

    /**
     * Null items are ignored. The detail lookup runs on the shared AsyncTask thread pool while the
     * input shows the subtitle, or the name when the subtitle is empty.
     */
    private void onAddressItemClick(View view, int position) {
        PlaceItem address = (PlaceItem) addressAdapter.getItem(position);
        if (address != null) {
            PlaceDetailTask detailTask = new PlaceDetailTask(
                    address,
                    callback -> onAddressResult(address, (PlaceDetail) callback)
            );

            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            detailTask.executeOnExecutor(executor);

            // 填入輸入框的值
            binding.addressInput.setText(
                    address.getSubtitle().isEmpty() ? address.getName() : address.getSubtitle()
            );
        }
    }

    /**
     * Sets year, month and day but keeps the earlier time of day, then asks for the time.
     */
    private void onDateSet(Calendar calendar, DatePicker picker, int year, int month, int dateOfMonth) {
        calendar.set(year, month, dateOfMonth);
        showTimePicker(calendar.getTimeInMillis());
    }

    private void onTimeSet(Calendar calendar, TimePicker picker, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed to match the minute-precision format. Milliseconds carry over from
        // the starting value.
        calendar.set(Calendar.SECOND, 0);
        pickupTime = calendar.getTimeInMillis();
        binding.pickupTimeText.setText(dateFormat.format(new Date(pickupTime)));
    }
}
