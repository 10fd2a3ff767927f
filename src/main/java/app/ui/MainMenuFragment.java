package app.ui;

import app.home.HomeTabsFragment;

/**
 * The page of tab 3 for a service of list type 0: the menu of the More screen (income, tools and
 * QR payment tabs) as the root of the tab.
 */
public class MainMenuFragment extends HomeTabsFragment {
    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }
}
