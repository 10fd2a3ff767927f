/*
 * Shows how an offset applies to the entered amount and, for one kind of offset, gets a QR code
 * from a backend and displays it. onAttach picks the offset item, preferring the one named by
 * AppState.networkHelper over the offsetId argument. onViewCreated then branches on the item's
 * type. A polling item fills its texts, schedules a delayed hint and a delayed skip button, and
 * starts a request task. A direct item instead shows a button that sends the capped amount to
 * checkout. In polling mode the first task returns an id that is handed to repeated status tasks
 * until a QR arrives or the status reports it never started. The arguments Bundle is changed in
 * place before it is passed on.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.config.AppState;
import app.databinding.SegmentedFormBinding;
import app.dialog.ImagePreviewDialog;
import app.dialog.MessageDialogs;
import app.payment.PaymentQrTask;
import app.payment.PaymentRequestTask;
import app.payment.QrResult;
import app.payment.QrStatusTask;

import app.offset.DirectOffsetItem;
import app.offset.OffsetItem;
import app.offset.PollingOffsetItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.RequestCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import androidx.navigation.NavController;

public class DphPaymentOffsetQrShowFragment extends BaseNavFragment
{
    private SegmentedFormBinding binding;

    private DphTaskManager taskManager;
    private Bundle args;
    private Context context;
    /**
     * Bound to the main looper; its pending callbacks are cleared in onDestroyView.
     */
    private Handler handler;

    private String statusText = "";
    private int offsetAmount;

    private OffsetItem offsetItem;

    /**
     * Runs from onAttach, before any view exists. offsetAmt defaults to 0 when absent. The
     * networkHelper id is used only when an offset state exists and that id is non-empty;
     * otherwise the argument id is looked up. If either lookup leaves offsetItem null,
     * onViewCreated fills neither branch.
     */
    private void readArguments()
    {
        offsetAmount = args.getInt("offsetAmt");

        if (AppState.networkHelper.getOffsetState() != null && AppState.networkHelper.getOffsetId().length() != 0)
        {
            offsetItem = AppState.eventBus.getItem(AppState.networkHelper.getOffsetId());
        } else
        {
            String offsetId = args.getString("offsetId");
            offsetItem = AppState.eventBus.getItem(offsetId);
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        this.context = context;
        MainApplication application = (MainApplication) context.getApplicationContext();
        taskManager = application.getDphTaskManager();
        // args has to be set before readArguments, which reads from it.
        args = getArguments();

        handler = new Handler(Looper.getMainLooper());

        readArguments();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        NavHostFragment.findNavController(this);
        statusText.equals(DEFAULT_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = SegmentedFormBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        // Removes the pending hint and skip callbacks so they do not run against a view that no
        // longer exists.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar action is wired before the branch, so it is available whatever the offset
        // outcome.
        binding.toolbarInclude.actionButton.setOnClickListener(this::navigateAfterOffset);

        if (offsetItem instanceof PollingOffsetItem)
        {
            PollingOffsetItem pollingOffsetItem = (PollingOffsetItem) offsetItem;

            binding.toolbarInclude.toolbarTitle.setText(pollingOffsetItem.title);
            binding.labelThree.setText(pollingOffsetItem.subtitle);
            binding.labelTwo.setText(pollingOffsetItem.note);
            binding.labelFour.setText(pollingOffsetItem.hint);
            // Kept hidden until showBottomHint makes it visible.
            binding.labelFour.setVisibility(View.GONE);

            // Delays are in milliseconds: the hint appears after 12 s and the skip button after 60
            // s. These callbacks are removed only when the view is destroyed, so both run even
            // after a QR code is shown.
            handler.postDelayed(this::showBottomHint, 12 * 1000);
            handler.postDelayed(this::showFailure, 60 * 1000);

            // Part of the amount above the item's cap, never negative: 500 with a cap of 300 gives
            // 200, and 250 gives 0.
            int exceed = Math.max(offsetAmount - pollingOffsetItem.maxAmount, 0);

            // The combined "%%enter%%-%%max%%" token is replaced first; replacing %%max%% first
            // would split it apart. With 500 and a cap of 300 it becomes 200, %%max%% becomes 300
            // and %%enter%% becomes 500.
            String priceText = pollingOffsetItem.template
                    .replaceAll("%%enter%%-%%max%%", String.valueOf(exceed))
                    .replaceAll("%%max%%", String.valueOf(pollingOffsetItem.maxAmount))
                    .replaceAll("%%enter%%", String.valueOf(offsetAmount));

            binding.labelOne.setText(priceText);
            // The button stays hidden until showFailure reveals it as a skip button.
            binding.actionButton.setVisibility(View.GONE);

            // In "polling" mode the string returned by the first task is passed to startPolling as
            // the id for status checks. Any other mode asks for the QR directly and is handled by
            // taskCallback.
            if (pollingOffsetItem.mode.equals("polling"))
            {
                PaymentQrTask paymentQrTask = new PaymentQrTask(context, pollingOffsetItem.url, String.valueOf(offsetAmount), pollingOffsetItem.id, createPollingCallback(pollingOffsetItem), null);
                paymentQrTask.execute();
            } else
            {
                PaymentRequestTask paymentRequestTask = new PaymentRequestTask(context, pollingOffsetItem.url, String.valueOf(offsetAmount), pollingOffsetItem.id, taskCallback, null);
                paymentRequestTask.execute();
            }
        } else if (offsetItem instanceof DirectOffsetItem) {
            DirectOffsetItem directOffsetItem = (DirectOffsetItem) offsetItem;

            binding.toolbarInclude.toolbarTitle.setText(directOffsetItem.title);
            binding.labelThree.setText(directOffsetItem.subtitle);
            binding.labelTwo.setText(directOffsetItem.note);


            // Same capping as in the polling branch, for example 500 with a cap of 300 gives 200.
            int exceed = Math.max(offsetAmount - directOffsetItem.maxAmount, 0);

            String priceText = directOffsetItem.template
                    .replaceAll("%%enter%%-%%max%%", String.valueOf(exceed))
                    .replaceAll("%%max%%", String.valueOf(directOffsetItem.maxAmount))
                    .replaceAll("%%enter%%", String.valueOf(offsetAmount));

            binding.labelOne.setText(priceText);
            // The button sends the capped amount straight to checkout, without any QR request.
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.actionButton.setOnClickListener((v) -> onPaperOffsetClick(directOffsetItem, v));

            // Direct offsets show no QR image.
            binding.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the non-polling mode. onError passes host as the first argument of onErrorDetail,
     * which ignores every argument and shows a fixed error dialog plus the skip button.
     */
    private final RequestCallback taskCallback = new RequestCallback()
    {
        @Override
        public void onSuccess(Object data)
        {
            onQrReceived((String) data);
        }

        @Override
        public void onError(Object host, String code, String path, Exception exception)
        {
            onErrorDetail((String) host, code, path, exception);
        }

        public void onErrorDetail(String code, String message, String status, Exception exception)
        {
            MessageDialogs.showMessage(context, "錯誤提示", "後台無法取得資料").show();
            showFailure();
        }

        public void onQrReceived(String order)
        {
            showQr(order);
        }
    };

    /**
     * A failure of this first polling request shows nothing; the delayed showFailure still offers
     * the skip button after 60 s.
     */
    private TaskCallback createPollingCallback(PollingOffsetItem offsetItem)
    {
        return new TaskCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                onUrlReady((String) data);
            }

            public void onUrlReady(String url)
            {
                startPolling(offsetItem, url);
            }

            @Override
            public void onFail(String message)
            {

            }
        };
    }

    /**
     * Each call starts a new QrStatusTask whose callback may call back here with the returned wid.
     * Polling therefore runs as a chain of tasks for as long as the status reports started but not
     * successful.
     */
    private void startPolling(PollingOffsetItem offsetItem, String walletId)
    {
        QrStatusTask qrStatusTask = new QrStatusTask(context, offsetItem.statusUrl, walletId, createTaskCallback(offsetItem));
        qrStatusTask.execute();
    }

    private TaskCallback createTaskCallback(PollingOffsetItem offsetItem)
    {
        return new TaskCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                onResult((QrResult) data);
            }

            public void onResult(QrResult result)
            {
                // Three outcomes: success shows the QR, started but not done polls again with the
                // result's wid, and anything else shows an error and goes back.
                if (!result.isSuccess())
                {
                    // Not ready yet: ask the status again
                    if (result.isStarted())
                    {
                        startPolling(offsetItem, result.getWid());
                    } else
                    {
                        MessageDialogs.showMessage(context, "錯誤提示", "後台無法取得資料").show();
                        navigateBack();
                    }
                } else
                {
                    showQr(result.getQr());
                }
            }
            @Override
            public void onFail(String message)
            {
                MessageDialogs.showMessage(context, "錯誤提示", "後台無法取得資料").show();
                showFailure();
            }
        };
    }

    private void navigateAfterOffset(View view)
    {
        NavController navController = NavHostFragment.findNavController(this);

        // An empty networkHelper offset id leads to the confirm screen; any other id leads to the
        // offset count screen.
        if (AppState.networkHelper.getOffsetId().length() == 0)
        {
            navController.navigate(R.id.action_nav_dphpaymentoffsetqrshow_to_nav_dphpaymentconfirm, args);
        } else
        {
            navController.navigate(R.id.action_nav_dphpaymentoffsetqrshow_to_nav_dphpaymentoffsetcount, args);
        }
    }

    private void showQr(String qrCode)
    {
        try
        {
            // Draws a 200x200 pixel QR; if encoding fails the exception is only logged and the
            // image stays empty.
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(qrCode, BarcodeFormat.QR_CODE, 200, 200);
            binding.imageView.setImageBitmap(bitmap);
            binding.imageView.setOnClickListener((v) -> saveBitmap(bitmap, v));
        } catch (WriterException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only opens the bitmap in a preview dialog; nothing is written to storage here.
     */
    private void saveBitmap(Bitmap bitmap, View view)
    {
        ImagePreviewDialog dialog = new ImagePreviewDialog(getContext());
        dialog.setImage(bitmap);
        dialog.show();
    }

    private void onPaperOffsetClick(DirectOffsetItem offsetItem, View view)
    {
        // The amount sent to checkout is capped at the item's maximum: 500 with a cap of 300
        // stores 300, and 250 stores 250.
        args.putInt("paperOffsetAmt", Math.min(offsetAmount, offsetItem.maxAmount));

        NavHostFragment.findNavController(this).navigate(R.id.nav_dphpaymentcheckout, args);
    }

    /**
     * Reached from the 60 s timer and from request errors, so it can run more than once; each run
     * sets the same text and listener.
     */
    private void showFailure()
    {
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actionButton.setText("折抵未成功");
        binding.actionButton.setOnClickListener(this::onSkipClick);

        // The scroll is posted so it runs after the visibility change has been laid out, letting
        // it reach the new bottom.
        binding.labelFour.post(this::scrollDown);
    }

    private void onSkipClick(View view)
    {
        // Sets offsetSkip in the shared Bundle so checkout can tell that the offset step was
        // abandoned.
        args.putBoolean("offsetSkip", true);
        NavHostFragment.findNavController(this).navigate(R.id.nav_dphpaymentcheckout, args);
    }

    private void scrollDown()
    {
        binding.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void showBottomHint()
    {
        binding.labelFour.setVisibility(View.VISIBLE);
        // Posted for the same reason as in showFailure, so the newly visible hint is already
        // measured when the view scrolls.
        binding.labelFour.post(this::scrollToBottom);
    }

    private void scrollToBottom()
    {
        binding.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
