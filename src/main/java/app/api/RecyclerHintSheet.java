/*
 * Wraps a RecyclerView in an inflated layout with a bottom sheet that shows a fixed hint while
 * more items lie below the visible ones. The constructor wires the views, starts the sheet hidden
 * and registers a scroll listener. Every scroll, and a delayed pass after setAdapter or refresh,
 * runs updateVisibility. That method hides the sheet once the last adapter item is visible and
 * expands it otherwise. An adapter must be set before the list scrolls or refresh is called.
 */
package app.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalsalix.onedrv.onedrive.R;

import java.util.Objects;

public class RecyclerHintSheet {
    /**
     * Attached to hintContainer; its state alone shows or hides the sheet, while hintText
     * visibility is toggled separately.
     */
    private BottomSheetBehavior behavior;
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView hintText;
    private LinearLayout hintContainer;
    /**
     * Item counts at or below this value hide the hint text and leave the sheet state untouched.
     */
    private int minItemCount =0;
    boolean hintShown = false;

    public RecyclerHintSheet(Activity activity, RecyclerView.LayoutManager layoutManager) {
        this.activity = activity;
        // Inflated without a parent; the caller places it through getView.
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_hint_bottom_sheet, null,false);
        recyclerView=rootView.findViewById(R.id.recyclerView);
        hintText= rootView.findViewById(R.id.hintText);
        hintContainer = rootView.findViewById(R.id.hintContainer);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        behavior= BottomSheetBehavior.from(hintContainer);
        behavior.setHideable(true);
        behavior.setSkipCollapsed(true);
        // Starts hidden; the first updateVisibility pass decides whether to expand it.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        hintText.setText("往下滑更多");
        hintText.setVisibility(View.VISIBLE);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        hintText.setTextColor(Color.parseColor("#000000"));
        ShapeStyler.setHexRounded(hintText,"#FFFFFF",0,"#FFFFFF",200);

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Inside this anonymous callback hashCode() is the callback's own, so it differs
                // from the sheet hash logged in updateVisibility.
                Log.d("HINT_RECYCLER_VIEW", "("+hashCode()+","+stateName(newState));
                // Turns any user drag straight into EXPANDED, so the user cannot drag the sheet
                // away; only updateVisibility hides it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-evaluated on every scroll event, so the sheet follows the list position
                // continuously.
                updateVisibility();
            }
        });


    }

    private String stateName(int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED){
            return "STATE_EXPANDED";
        }
        if (newState == BottomSheetBehavior.STATE_COLLAPSED){
            return "STATE_COLLAPSED";
        }
        if (newState == BottomSheetBehavior.STATE_DRAGGING){
            return "STATE_DRAGGING";
        }
        if (newState == BottomSheetBehavior.STATE_SETTLING){
            return "STATE_SETTLING";
        }
        if (newState == BottomSheetBehavior.STATE_HIDDEN){
            return "STATE_HIDDEN";
        }
        // Any state not matched above, including unknown values, is logged as half expanded.
        return "STATE_HALF_EXPANDED";
    }

    private void refreshLayout() {
        rootView.requestLayout();
        updateVisibility();
    }

    private void updateHint() {
        updateVisibility();
    }

    public void updateVisibility() {
        // Shown up front so that an earlier GONE from the count check is undone once the list
        // grows.
        hintText.setVisibility(View.VISIBLE);
        // getAdapter() must be non-null here. Example: with minItemCount 3 and three items, the
        // text is hidden and the method returns early.
        if (recyclerView.getAdapter().getItemCount() <=minItemCount){
            hintText.setVisibility(View.GONE);
            return;
        }
        // GridLayoutManager is tested first because it extends LinearLayoutManager; in the reverse
        // order the grid branch would never be reached. Other layout managers leave the sheet
        // unchanged.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager= (GridLayoutManager) recyclerView.getLayoutManager();
            // Hides the sheet when findLastVisibleItemPosition() equals the last adapter position and expands it otherwise.
            if (gridLayoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount()-1){
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }else{
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount()-1){
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                Log.d("HINT_RECYCLER_VIEW", "("+hashCode()+",set state hidden)");
            }else{
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                Log.d("HINT_RECYCLER_VIEW", "("+hashCode()+",set state expanded)");
            }
        }
    }

    public View getView() {
        return rootView;
    }

    public void refresh() {
        // requireNonNull throws NullPointerException if no adapter has been set yet.
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        final RecyclerHintSheet self = this;
        // The 500 ms delay gives the RecyclerView time to lay out the new data; before layout,
        // findLastVisibleItemPosition returns NO_POSITION (-1), which would leave a non-empty
        // list's sheet expanded.
        new Handler(activity.getMainLooper()).postDelayed(()->{
            self.refreshLayout();
        },500);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        final RecyclerHintSheet self = this;
        new Handler(activity.getMainLooper()).postDelayed(()->{
            // Same delay as refresh, for the same reason; updateHint only forwards to
            // updateVisibility.
            self.updateHint();
        },500);
    }

    public void setMinItemCount(int minItemCount) {
        this.minItemCount = minItemCount;
    }
}
