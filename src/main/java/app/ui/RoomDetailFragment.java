/*
 * Shows the items of one room in a filterable list with tabs, a back button and an add button. The
 * room travels in the arguments bundle; views, the loading dialog and the adapter are set up in
 * onViewCreated, listeners and colors are applied again on every onResume, and the list loads in
 * onStart through LoadItemsTask behind the loading dialog. Item taps open a choice dialog served
 * by the listener classes in this package, which reach the adapter, dialog and openFragment
 * through the static accessors. Opening another fragment sets pendingLoad so the next resume
 * reloads.
 */
package app.ui;

import app.api.FilterableAdapter;
import app.config.AppState;
import app.dialog.DialogBase;
import app.dialog.MessageDialogs;

import app.model.EventCallback;
import app.model.FragmentArgs;

import app.task.LoadItemsTask;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.Utils.ClickableRecyclerView;

import java.util.ArrayList;

import loading.LoadingDialogFactory;

public class RoomDetailFragment extends Fragment {

    private TextView backButton;
    private TextView titleView;
    private TextView infoView;
    private TextView addButton;
    private TabLayout tabLayout;
    private ClickableRecyclerView itemList;
    private ItemAdapter adapter;
    /**
     * This is set when another fragment is opened from here, so the next onResume call reloads the list.
     * It stays false otherwise, so onResume alone never loads.
     */
    private boolean pendingLoad = false;
    private Dialog loadingDialog;
    private TabLayout.OnTabSelectedListener tabListener;

    /**
     * Package-level static accessors let the listener classes reach this fragment's private
     * adapter, dialog and openFragment without making them public.
     */
    static ItemAdapter getAdapter(RoomDetailFragment fragment) {
        return fragment.adapter;
    }

    static Dialog getLoadingDialog(RoomDetailFragment fragment) {
        return fragment.loadingDialog;
    }

    static void openFragment(RoomDetailFragment fragment, FragmentArgs args) {
        fragment.openFragment(args);
    }

    /**
     * The room is stored under the key "room", the same key onViewCreated reads back.
     */
    public static RoomDetailFragment newInstance(EventCallback room) {
        RoomDetailFragment fragment = new RoomDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_room_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews runs on every resume, so listeners are bound again each time; bindListeners
        // removes the old tab listener to keep only one.
        initViews();
        // Reload once after returning from the opened fragment
        if (pendingLoad) {
            // The flag is cleared before loading, so a later onResume call does not reload again unless
            // a fragment was opened in between.
            pendingLoad = false;
            loadItems();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start; onStart runs after onViewCreated, so the loading dialog and
        // adapter used by loadItems already exist.
        loadItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups happen here, before onStart and onResume, which both depend on these fields
        // being set.
        backButton = view.findViewById(R.id.backButton);
        titleView = view.findViewById(R.id.titleText);
        infoView = view.findViewById(R.id.headerRightText);
        addButton = view.findViewById(R.id.addButton);
        tabLayout = view.findViewById(R.id.weekTabLayout);
        itemList = view.findViewById(R.id.listview);

        android.support.v4.media.session.b_2.a(z0().getSerializable("room"));
        // The loading dialog and adapter are created once per view and shared with the listener
        // classes through the accessors.
        loadingDialog = LoadingDialogFactory.create(requireContext());
        adapter = new ItemAdapter(requireContext());
        itemList.setAdapter(adapter);
    }

    private void initViews() {
        applyColors();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) requireActivity();
                activity.popBackStack();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(null);
            }
        });

        itemList.setOnItemClickListener(new ItemClickListener(this));

        // Without this removal each resume would add another tab listener, and one tab change
        // would apply the filter several times.
        if (tabListener != null) {
            tabLayout.removeOnTabSelectedListener(tabListener);
        }
        tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab 0 clears the filter; any other tab filters by its position as text, so the
                // third tab (position 2) passes "2".
                if (position == 0) {
                    adapter.applyFilter(null);
                } else {
                    adapter.applyFilter(String.valueOf(position));
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private void applyColors() {
        // The title is white when AppState.hasPendingTrip is set and black otherwise.
        titleView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF" : "#000000"));
        throw null;
    }

    private void loadItems() {
        // The dialog stays up until the task ends; on failure it is dismissed only when the user
        // confirms the error message.
        loadingDialog.show();
        new LoadItemsTask(null, new CallbackTask.Listener<ArrayList<Object>>() {
            @Override
            public void onSuccess(ArrayList<Object> result) {
                // The loaded list replaces the adapter's items rather than adding to them.
                adapter.setItems(result);
                loadingDialog.dismiss();
            }
            @Override
            public void onFail(String errorMessage) {
                MessageDialogs.showMessageWithAction(
                    requireContext(),
                    "錯誤提示",
                    errorMessage,
                    new DialogBase.Callback() {
                        @Override
                        public void onAction() {
                            // Clicking the back button in code reuses its listener, which pops the
                            // activity's back stack, so a failed load leaves this screen.
                            backButton.performClick();
                            loadingDialog.dismiss();
                        }
                    }
                ).show();
            }
        }).start();
    }

    private void openFragment(FragmentArgs args) {
        MainActivity activity = (MainActivity) requireActivity();
        // The target fragment is built by TargetFragments with the given arguments and shown
        // through MainActivity.
        activity.showFragment(TargetFragments.create(null, args));
        // This is set only after the new fragment is shown, so the next onResume call on this fragment
        // reloads the list.
        pendingLoad = true;
    }

    /**
     * Row adapter for the list: it inflates list_item_room_item rows into ItemHolder and, for
     * filtering, hands each item and the tab's filter text to matchesQuery.
     */
    static class ItemAdapter extends FilterableAdapter {
        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected boolean matchesFilter(Object item, String filter) {
            android.support.v4.media.session.b_2.a(item);
            return matchesQuery(null, filter);
        }

        protected boolean matchesQuery(FragmentArgs item, String query) {
            throw null;
        }

        public void bindItem(ItemHolder holder, int position) {
            android.support.v4.media.session.b_2.a(getItem(position));
            TextView nameView = holder.nameView;
            new StringBuilder().append("名稱：");
            throw null;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each row itself.
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_room_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast always holds, because onCreateViewHolder only ever creates ItemHolder instances.
            bindItem((ItemHolder) holder, position);
        }

        /**
         * Keeps the four text views of a row found once, so binding a recycled row does not search
         * its view tree again.
         */
        private static class ItemHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView dateView;
            private TextView phoneView;
            private TextView remarkView;

            public ItemHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.nameText);
                phoneView = view.findViewById(R.id.phoneText);
                dateView = view.findViewById(R.id.dateText);
                remarkView = view.findViewById(R.id.remarkText);
            }
        }
    }
}
