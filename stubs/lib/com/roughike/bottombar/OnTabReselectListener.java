/*
 * Stand-in for com.roughike.bottombar.OnTabReselectListener (com.roughike:bottombar, not served):
 * told the id of the selected tab when it is chosen again.
 */
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
