/*
 * Lists offset options in a three-column grid, grouped under title rows, and opens the QR screen
 * for the option the user picks. buildItems reads the recommend map from AppState.eventBus under
 * consecutive keys Offset0, Offset1 and so on. For each group it adds a title entry when the title
 * is non-empty, then every item id that resolves to an item. A span lookup lets title rows fill
 * the full width. Choosing an item stores its id in the shared arguments Bundle before navigating,
 * and a fixed note is appended below the list.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import app.api.ResourceHelper;
import app.config.AppState;
import app.databinding.RecyclerListBinding2;

import app.offset.OffsetGroup;
import app.offset.OffsetItem;
import app.offset.QrTitleItem;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

public class DphPaymentOffsetQrListFragment extends BaseNavFragment implements OffsetListAdapter.OffsetSelectListener
{
    private RecyclerListBinding2 binding;

    private OffsetListAdapter adapter;
    private Bundle args;

    /**
     * Stops at the first missing index, so with Offset0 and Offset2 but no Offset1 the later group
     * is never read. Unknown item ids are skipped silently: Offset0 titled "A" with ids [x, y],
     * where y has no item, gives [title A, x].
     */
    private ArrayList buildItems()
    {
        ArrayList items = new ArrayList();
        int index = 0;
        OffsetGroup.OffsetGroupEntry entry;
        while ((entry = (OffsetGroup.OffsetGroupEntry) AppState.eventBus.getRecommendMap().get("Offset" + index)) != null)
        {
            // An empty title adds no header row, so that group's items continue straight after the
            // previous group's items.
            if (entry.getTitle().length() != 0) items.add(new QrTitleItem(entry.getTitle()));

            for (int i = 0; i < entry.getItemIds().size(); i++)
            {
                OffsetItem offsetItem = AppState.eventBus.getItem((String) entry.getItemIds().get(i));
                if (offsetItem != null) items.add(offsetItem);
            }

            index++;
        }

        return items;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = RecyclerListBinding2.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbarInclude.toolbarTitle.setText("產生QR碼");
        binding.toolbarInclude.actionButton.setOnClickListener(this::navigateToCreate);

        ArrayList items = buildItems();

        // Three columns; spanFor decides for each position whether an entry takes one cell or the
        // whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Uses the same list that is handed to the adapter, so positions here match the
                // adapter's positions.
                return spanFor(position, items);
            }
        });

        adapter = new OffsetListAdapter(this, items);
        adapter.setSelectListener(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setHasFixedSize(true);

        // The note is added to the root view after the list; its size is given in sp, so it
        // follows the user's font scale.
        TextView note = new TextView(view.getContext());
        note.setText("注意：一趟車只能用一次好孕折抵，第二次市府不給錢。");
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        note.setTextColor(ResourceHelper.getColor(view.getContext(), R.color.highlightText));

        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 20 on every side, so they are not scaled by screen density.
        layoutParams.setMargins(20, 20, 20, 20);
        note.setLayoutParams(layoutParams);

        binding.getRoot().addView(note);
    }

    @Override
    public void onItemSelected(OffsetItem item)
    {
        // Writes offsetId into the same Bundle this fragment received, so it travels on to the
        // show screen and stays in that Bundle afterwards.
        args.putString("offsetId", item.id);
        NavHostFragment.findNavController(this).navigate(R.id.action_nav_dphpaymentoffsetqrlist_to_nav_dphpaymentoffsetqrshow, args);
    }

    // Title rows take the whole row of the three-column grid
    private int spanFor(int position, ArrayList items)
    {
        // Every entry, title rows included, is cast to OffsetItem, so QrTitleItem has to be one.
        // For example [title, a, b, c, d] lays out as title / a b c / d.
        OffsetItem item = (OffsetItem) items.get(position);
        if (item.type.equals("title")) return 3;

        return 1;
    }

    private void navigateToCreate(View view)
    {
        // Goes directly to the nav_dphpaymentoffset destination by id, carrying the same
        // arguments.
        NavHostFragment.findNavController(this).navigate(R.id.nav_dphpaymentoffset, args);
    }
}
