/*
 * Supplies the three pages of a tab pager, each page chosen by the title stored at its position.
 * The title list is built once in the constructor, and createFragment, getTitle and getItemCount
 * all read it, so page count, tab texts and page types stay in step.
 */
package app.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.errors.CrashLog;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.ui.CashPaymentFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentStateAdapter {
    private final ArrayList<String> titles;
    public HomePagerAdapter(Fragment host) {
        super(host);
        titles = buildTitles();
    }
    private ArrayList<String> buildTitles() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("增收入");
        tabs.add("工具");
        tabs.add("QR收款");
        return tabs;
    }
    @Override
    public Fragment createFragment(int position) {
        // Pages are picked by title text, not by index. Position 1 reads the second title and
        // yields ToolsFragment. The third title, or any unmatched title, yields
        // CashPaymentFragment with showTitle set to false.
        String title = this.titles.get(position);
        switch (title) {
            case "增收入":
                return new HomeMenuFragment();
            case "QR收款":
            default:
                Bundle b = new Bundle();
                b.putBoolean("showTitle",false);
                Fragment f = new CashPaymentFragment();
                f.setArguments(b);
                return f;
            case "工具":
                return new ToolsFragment();
        }
    }
    public String getTitle(int position) {
        try {
            return this.titles.get(position);
        } catch (Exception e) {
            CrashLog.logMessage("Message Pager Adapter illegal index.");
            CrashLog.logException(e);
            return "";
        }
    }
    @Override
    public int getItemCount() {
        return this.titles.size();
    }
}
