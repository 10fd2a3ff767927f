package tabs;

/**
 * Told by SlidingTabLayout when a tab is tapped: onTabSelect for another tab, onTabReselect for the
 * tab that is already selected.
 */
public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
