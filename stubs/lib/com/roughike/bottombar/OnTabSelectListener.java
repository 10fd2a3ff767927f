/*
 * Stand-in for com.roughike.bottombar.OnTabSelectListener (com.roughike:bottombar, not served):
 * told the id of the tab that became selected.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
