/*
 * Stand-in for com.roughike.bottombar.BottomBarTab (com.roughike:bottombar, not served): one tab of
 * the BottomBar stand-in, an icon over a title, with a count badge in its top corner.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {
    private static final int ACTIVE_COLOR = Color.parseColor("#1976D2");
    private static final int INACTIVE_COLOR = Color.parseColor("#757575");

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;

    BottomBarTab(Context context, int id, int iconResId, CharSequence title) {
        super(context);
        setId(id);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        if (iconResId != 0) iconView.setImageResource(iconResId);
        int iconSize = (int) (24 * density);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(10);
        badgeView.setGravity(Gravity.CENTER);
        int pad = (int) (4 * density);
        badgeView.setPadding(pad, 0, pad, 0);
        badgeView.setMinWidth((int) (16 * density));
        GradientDrawable badgeShape = new GradientDrawable();
        badgeShape.setColor(Color.RED);
        badgeShape.setCornerRadius(8 * density);
        badgeView.setBackground(badgeShape);
        badgeView.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.END);
        badgeParams.setMargins(0, pad, (int) (12 * density), 0);
        addView(badgeView, badgeParams);

        int padding = (int) (6 * density);
        setPadding(0, padding, 0, padding);
        setClickable(true);
        setActive(false);
    }

    /**
     * A count above 0 shows the number in the badge; 0 or less hides the badge.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    void setActive(boolean active) {
        setSelected(active);
        int color = active ? ACTIVE_COLOR : INACTIVE_COLOR;
        titleView.setTextColor(color);
        iconView.setColorFilter(color);
    }
}
