/*
 * Builds the list of message tabs once, from the current session's feature states, and gives
 * ViewPager2 one fragment per tab. The notification log tab always comes first and the web tab
 * always last. Ad, help and bulletin tabs sit between them in that order. Each is added unless its
 * feature state is FUNCTION_GONE and is flagged for alert when it is FUNCTION_ALERT.
 * createFragment maps a tab's type to a fragment, passing the stored arguments to ad and web
 * fragments, while the lookup helpers clamp, search or catch bad indexes instead of throwing.
 */
package app.message;

import app.functions.AppFunctions;

import app.config.AppState;
import app.errors.CrashLog;
import app.ui.WebFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStateAdapter {
    /**
     * Filled when the adapter is constructed, so the tab set reflects feature states at that
     * moment and is not rebuilt here afterwards.
     */
    ArrayList tabs = buildTabs();

    public TabPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }
    private ArrayList buildTabs() {
        ArrayList result = new ArrayList();
        AppFunctions functions = AppState.getMqttSession();
        result.add(new MessageTab2(TabType.LOG, "log", new Bundle(), "\u901a\u77e5", false));
        if(!functions.getAdState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
            // The title and spKey arguments are what AdFragment reads to label its empty message
            // and pick its stored ads.
            Bundle bundle = new Bundle();
            bundle.putString("title", "\u516c\u544a");
            bundle.putString("spKey", "msgAd");
            AppFunctions.FunctionState state = functions.getAdState();
            boolean alert = state.equals(AppFunctions.FunctionState.FUNCTION_ALERT);
            result.add(new MessageTab2(TabType.AD, "msgAd", bundle, "\u516c\u544a", alert));
        }
        if(!functions.getHelpState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "\u6559\u5b78");
            bundle.putString("spKey", "help");
            AppFunctions.FunctionState state = functions.getHelpState();
            boolean alert = state.equals(AppFunctions.FunctionState.FUNCTION_ALERT);
            // Help reuses the AD type, so AdFragment shows it under its own key.
            result.add(new MessageTab2(TabType.AD, "help", bundle, "\u6559\u5b78", alert));
        }
        if(!functions.getBulletinState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
            AppFunctions.FunctionState state = functions.getBulletinState();
            boolean alert = state.equals(AppFunctions.FunctionState.FUNCTION_ALERT);
            result.add(new MessageTab2(TabType.BULLETIN, "bulletin", new Bundle(), "\u901a\u544a", alert));
        }
        // The web tab is appended unconditionally, with a url argument for WebFragment.
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://shop.example/");
        result.add(new MessageTab2(TabType.WEB, "shop", bundle, "\u798f\u5229", false));
        return result;
    }
    @Override
    public int getItemCount() {
        return tabs.size();
    }
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Types without a case, such as NOT_DEFINE, fall through to an EmptyFragment.
        TabType type = ((MessageTab2) tabs.get(position)).getType();
        switch (type) {
            case LOG: return new NotificationFragment();
            case AD: {
                // The tab's own Bundle is handed over, so each ad tab gets its own title and key.
                Bundle args = ((MessageTab2) tabs.get(position)).getArgs();
                AdFragment frag = new AdFragment();
                frag.setArguments(args);
                return frag;
            }
            case BULLETIN: return new BulletinFragment();
            case WEB: {
                Bundle args = ((MessageTab2) tabs.get(position)).getArgs();
                WebFragment frag = new WebFragment();
                frag.setArguments(args);
                return frag;
            }
        }
        return new EmptyFragment();
    }
    public MessageTab2 getTab(int position) {
        if(tabs.isEmpty()) {
            return null;
        } else {
            // Out-of-range positions are clamped: with 4 tabs, -2 returns tab 0 and 9 returns tab
            // 3; only an empty list yields null.
            position = Math.max(0, position);
            int lastIndex = tabs.size() - 1;
            position = Math.min(position, lastIndex);
            return (MessageTab2) tabs.get(position);
        }
    }
    public int indexOfTab(String tabID) {
        for(int i = 0; i < tabs.size(); i++) {
            // Matches on the tab key, returning the first match, or -1 when no tab has that key.
            if(((MessageTab2) tabs.get(i)).getKey().equals(tabID)) {
                return i;
            }
        }
        return -1;
    }
    public String getTabTitle(int position) {
        try {
            // A bad index is logged to the crash log and answered with a neutral value instead of
            // throwing.
            MessageTab2 tab = (MessageTab2) tabs.get(position);
            return tab.getTitle();
        } catch(Exception e) {
            CrashLog.logMessage("Message Pager Adapter illegal index.");
            CrashLog.logException(e);
            return "";
        }
    }
    public TabType getTabType(int position) {
        try {
            MessageTab2 tab = (MessageTab2) tabs.get(position);
            return tab.getType();
        } catch(Exception e) {
            CrashLog.logMessage("Message Pager Adapter illegal index.");
            CrashLog.logException(e);
            // NOT_DEFINE is the fallback type for an invalid position.
            return TabType.NOT_DEFINE;
        }
    }
    public boolean isTabAlert(int position) {
        try {
            MessageTab2 tab = (MessageTab2) tabs.get(position);
            return tab.isAlert();
        } catch(Exception e) {
            CrashLog.logMessage("Message Pager Adapter illegal index.");
            CrashLog.logException(e);
            return false;
        }
    }
}
