/*
 * Lets the passenger pick a card type from a three-column grid and, for a USE_EZ_CARD choice,
 * launches an external card app through a custom URI carrying the amount. The amount is read from
 * the fragment arguments in onCreate, where the activity-result launcher is also registered.
 * handleResult reads state and msg from the returned Intent: a state of 0 posts a status event on
 * the default EventBus, and any other value shows an error dialog. The toolbar action skips this
 * step and goes on to the offset screen with the same arguments.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.command.AppCommands;
import app.databinding.ScrollListBinding;
import app.dialog.MessageDialogs;

import card.OldOffsetCard;
import card.OldOffsetItem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalsalix.onedrv.onedrive.R;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import androidx.activity.result.contract.ActivityResultContracts;

public class DphPaymentOldOffsetFragment extends BaseNavFragment
{
    private int amount = 0;
    private int cardIndex = 0;

    private Bundle args;

    private ScrollListBinding binding;

    private ActivityResultLauncher launcher;

    /**
     * Card kinds for the grid; onCardSelected acts only on USE_EZ_CARD.
     */
    public enum PayCardType
    {
        USE_EZ_CARD,
        USE_I_PASS_CARD
    }

    /**
     * Each entry pairs a PayCardType with a label and a drawable, and every one of the ten entries
     * is built with USE_EZ_CARD.
     */
    private ArrayList buildCardList()
    {
        ArrayList items = new ArrayList();
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "一般悠遊卡", R.drawable.oc_easy_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "一般一卡通", R.drawable.oc_i_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "台北敬老愛心卡", R.drawable.oc_taipei_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "新北敬老愛心卡", R.drawable.oc_ntpc_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "桃園敬老愛心卡", R.drawable.oc_tyc_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "新竹縣敬老愛心卡", R.drawable.oc_hsc_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "新竹市敬老愛心卡", R.drawable.oc_hsc2_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "台中敬老愛心卡", R.drawable.oc_tcc_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "南投敬老愛心卡", R.drawable.oc_ntc_card));
        items.add(new OldOffsetCard(PayCardType.USE_EZ_CARD, "高雄敬老愛心卡", R.drawable.oc_kmc_card));
        return items;
    }

    /**
     * A missing Intent is reported as a failed transaction. state defaults to 1, so an Intent
     * without it also counts as a failure, and a null msg falls back to a fixed failure text.
     */
    private void handleResult(ActivityResult result)
    {
        Intent intent = result.getData();
        if (intent != null)
        {
            int state = intent.getIntExtra("state", 1);
            String msg = intent.getStringExtra("msg");
            int amount = intent.getIntExtra("amount", -1);

            if (state == 0)
            {
                // Success is announced only through the event posted on the default EventBus; this
                // fragment does not navigate on its own.
                EventBus.getDefault().post(AppCommands.bh5Status(true, msg));
            } else
            {
                MessageDialogs.showMessage(requireContext(), "錯誤訊息", msg != null ? msg : "交易失敗！").show();
            }
        } else
        {
            MessageDialogs.showMessage(requireContext(), "錯誤訊息", "交易失敗！").show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        args = getArguments();
        // getInt returns 0 when amount is absent, and that 0 would then be sent in the launch URI.
        amount = args.getInt("amount");

        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> handleResult((ActivityResult) result));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = ScrollListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        binding.headerLayoutScroll.toolbarTitle.setText("乘客改付款方式");

        OldOffsetItem adapter = new OldOffsetItem(buildCardList());
        adapter.setOnCardClickListener((item) -> onCardSelected(item));

        // Three columns, the same grid width as the offset list screen.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.recyclerView.setAdapter(adapter);

        binding.headerLayoutScroll.actionButton.setVisibility(View.VISIBLE);
        binding.headerLayoutScroll.actionButton.setOnClickListener(this::navigateNext);
    }
    private void onCardSelected(Object obj)
    {
        // Launches only when the clicked object equals USE_EZ_CARD; any other value is ignored.
        if (obj.equals(PayCardType.USE_EZ_CARD))
        {
            launchEzCard();
        }
    }

    // Falls back to the store page when the card app cannot be launched
    private void launchEzCard()
    {
        try
        {
            // The amount is appended as a query value, for example 150 gives amount=150 at the end
            // of the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mtaxiezcard://launch/?target=ezcard&amount=" + amount));
            launcher.launch(intent);
        } catch (Exception e)
        {
            // Reached on any exception from building or launching the intent, such as no app
            // handling the scheme; no launch result then arrives.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=icerapi.testaar")));
        }
    }

    private void navigateNext(View view)
    {
        // Same destination as the create button on the offset QR list, carrying the same
        // arguments.
        NavHostFragment.findNavController(this).navigate(R.id.nav_dphpaymentoffset, args);
    }
}
