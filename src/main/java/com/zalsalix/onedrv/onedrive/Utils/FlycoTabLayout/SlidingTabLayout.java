package com.zalsalix.onedrv.onedrive.Utils.FlycoTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tabs.TabSelectListener;

/**
 * A scrollable row of text tabs with a line under the selected one. setData builds the tabs from
 * their titles. A tap selects the tab and tells the listener; setCurrentTab only moves the
 * selection.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#1976D2");
    private static final int UNSELECTED_COLOR = Color.parseColor("#757575");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private int currentTab;
    private TabSelectListener listener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(ArrayList<String> titles) {
        tabsContainer.removeAllViews();
        int padding = Math.round(16 * density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> onTabClick(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (currentTab >= titles.size()) currentTab = 0;
        updateTabSelection();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabSelection();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft(), 0);
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
        } else {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position);
        }
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == currentTab);
            tab.setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * density, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
