/*
 * Stand-in for com.roughike.bottombar.BottomBar (com.roughike:bottombar, not served): a row of
 * BottomBarTab views read from the XML resource named by the app:bb_tabXmlResource attribute
 * (res/values/attrs_bottombar.xml). That file holds <tab> elements with the plain attributes id,
 * icon and title. The first tab starts selected. A tap or selectTabWithId selects a tab and tells
 * the select listener; choosing the selected tab again tells the reselect listener instead.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

public class BottomBar extends LinearLayout {
    private static final String TAG = "BottomBar";

    private BottomBarTab currentTab;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = context.getResources().getIdentifier("bb_tabXmlResource", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
            int tabXml = values.getResourceId(0, 0);
            values.recycle();
            if (tabXml != 0) readTabs(tabXml);
        }
    }

    private void readTabs(int tabXml) {
        try (XmlResourceParser parser = getResources().getXml(tabXml)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
                int icon = parser.getAttributeResourceValue(null, "icon", 0);
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                CharSequence title = titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title");
                final BottomBarTab tab = new BottomBarTab(getContext(), id, icon, title);
                tab.setOnClickListener(v -> selectTab(tab));
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if (currentTab == null) {
                    currentTab = tab;
                    tab.setActive(true);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the tab resource", e);
        }
    }

    /**
     * As with the library, the listener is told the selected tab at once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentTab != null) {
            listener.onTabSelected(currentTab.getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public void selectTabWithId(int tabId) {
        BottomBarTab tab = getTabWithId(tabId);
        if (tab != null) selectTab(tab);
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarTab && child.getId() == tabId) return (BottomBarTab) child;
        }
        return null;
    }

    public int getCurrentTabId() {
        return currentTab != null ? currentTab.getId() : View.NO_ID;
    }

    private void selectTab(BottomBarTab tab) {
        if (tab == currentTab) {
            if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(tab.getId());
            return;
        }
        if (currentTab != null) currentTab.setActive(false);
        currentTab = tab;
        tab.setActive(true);
        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tab.getId());
    }
}
