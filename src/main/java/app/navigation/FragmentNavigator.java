package app.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * The bottom-bar pages of MainActivity in one container: a root fragment per tab, each with its
 * own stack of pushed fragments. Only the top fragment of the selected tab is shown; a tab's root
 * is added the first time the tab is selected.
 */
public class FragmentNavigator {
    private static final String KEY_TAB = "navigator_tab";
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Fragment> tabs = new ArrayList<>();
    private final List<Stack<Fragment>> stacks = new ArrayList<>();
    private final HashSet<Fragment> added = new HashSet<>();
    private int selected = -1;

    public FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setTabs(List<Fragment> fragments) {
        tabs.clear();
        stacks.clear();
        for (Fragment fragment : fragments) {
            tabs.add(fragment);
            stacks.add(new Stack<>());
        }
    }

    /**
     * Shows the tab saved by saveState, else the given one. Fragments the system brought back
     * into the container after a recreation are removed first, so each tab has one root.
     */
    public void restore(int index, Bundle savedState) {
        if (savedState != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment old : fragmentManager.getFragments()) {
                if (old.getId() == containerId) transaction.remove(old);
            }
            transaction.commit();
            index = savedState.getInt(KEY_TAB, index);
        }
        selectTab(index);
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_TAB, selected);
    }

    public void selectTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (selected >= 0) transaction.hide(current());
        selected = index;
        show(transaction, current());
        transaction.commit();
    }

    public void push(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(current());
        stacks.get(selected).push(fragment);
        show(transaction, fragment);
        transaction.commit();
    }

    public void pop() {
        if (isEmpty()) return;
        Fragment top = stacks.get(selected).pop();
        added.remove(top);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(top);
        show(transaction, current());
        transaction.commit();
    }

    private void show(FragmentTransaction transaction, Fragment fragment) {
        if (added.add(fragment)) {
            transaction.add(containerId, fragment);
        } else {
            transaction.show(fragment);
        }
    }

    /**
     * True when the selected tab shows its root.
     */
    public boolean isEmpty() {
        return stacks.get(selected).isEmpty();
    }

    /**
     * The fragment shown: the top of the selected tab's stack, or its root.
     */
    public Fragment current() {
        Stack<Fragment> stack = stacks.get(selected);
        return stack.isEmpty() ? tabs.get(selected) : stack.peek();
    }

    /**
     * The fragments pushed on the selected tab, bottom first.
     */
    public Stack getStack() {
        return stacks.get(selected);
    }
}
