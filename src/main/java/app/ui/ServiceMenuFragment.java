/*
 * Menu screen that places entry tiles in a three-column grid inside the binding's content layout.
 * onViewCreated sets the header and calls rebuildMenu, which clears the tile list, adds the
 * reservation-area and driver-group tiles, then lays them out. Tapping a tile pushes the matching
 * fragment, and the header's back button pops to the root.
 */
package app.ui;

import app.databinding.CompatIncludeBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.MainActivity;

import java.util.ArrayList;

public class ServiceMenuFragment extends DataSyncFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CompatIncludeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.item.titleText.setText("預約權限設定");
        binding.item.backButton.setOnClickListener(v -> onPermissionClicked(v));
        rebuildMenu();
    }

    MainActivity activity;
    CompatIncludeBinding binding;
    /**
     * Tile views in display order, filled by addMenuItem and read by layoutMenuItems.
     */
    ArrayList items = new ArrayList<>();

    /**
     * Builds a tile with its icon drawn above the centered text; the tile is only queued here
     * until layoutMenuItems places it.
     */
    private void addMenuItem(String title, int drawable, View.OnClickListener listener) {
        TextView v = new TextView(activity);
        v.setText(title);
        v.setTextSize(16f);
        v.setCompoundDrawablePadding(10);
        v.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        v.setGravity(Gravity.CENTER);
        v.setOnClickListener(listener);
        items.add(v);
    }

    private void layoutMenuItems() {
        // Removing earlier rows keeps a rebuild from showing the grid twice.
        binding.content.removeAllViews();
        // One row per three items, rounded up: 2 items give one row, 4 give two.
        for (int r = 0; r * 3 < items.size(); r++) {
            LinearLayout ll = new LinearLayout(activity);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.bottomMargin = 20;
            ll.setLayoutParams(llParams);
            binding.content.addView(ll);
            for (int c = 0; c < 3; c++) {
                int pos = r * 3 + c;
                View item;
                if (pos < items.size()) {
                    item = (View) items.get(pos);
                } else {
                    // Empty cells get blank views of the same weight, so a short last row keeps
                    // equal column widths, e.g. 2 items leave a blank third cell.
                    item = new View(activity);
                }
                // Width 0 with weight 1 splits each row evenly into thirds.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemParams.weight = 1f;
                itemParams.gravity = Gravity.CENTER;
                item.setLayoutParams(itemParams);
                ll.addView(item);
            }
        }
    }

    private void rebuildMenu() {
        // Clearing first keeps repeated rebuilds from adding duplicate tiles.
        items.clear();
        addReservationEntry();
        addFleetEntry();
        layoutMenuItems();
    }

    private void addReservationEntry() {
        addMenuItem("預約區域", 2131231116, v -> onReservationClicked(v));
    }

    private void addFleetEntry() {
        addMenuItem("司機群組", 2131231115, v -> onFleetClicked(v));
    }

    private void onReservationClicked(View v) {
        activity.pushFragment(new ReservationAreaFragment());
    }

    private void onFleetClicked(View v) {
        activity.pushFragment(new DriverGroupFragment());
    }

    private void onPermissionClicked(View v) {
        activity.popToRoot();
    }

}
