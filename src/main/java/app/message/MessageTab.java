package app.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.TabPagerBinding;

import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONObject;

/**
 * Tab 1 of the main screen: the message pager (log, ads, help, bulletin, shop) of TabPagerAdapter
 * under the title "訊息". A tab whose function state is FUNCTION_ALERT is marked with "!".
 */
public class MessageTab extends Fragment {
    private TabPagerBinding binding;
    private TabPagerAdapter adapter;
    private String pendingTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TabPagerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.includedStatus.titleText.setText("訊息");
        binding.includedStatus.backButton.setVisibility(View.GONE);
        adapter = new TabPagerAdapter(this);
        binding.viewPager.setAdapter(adapter);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(adapter.getTabTitle(position) + (adapter.isTabAlert(position) ? "!" : ""))).attach();
        if (pendingTab != null) selectTab(pendingTab);
    }

    /**
     * A command for the message screen (the task manager's onCommand): shows the tab the command
     * names ("log", "msgAd", "help", "bulletin" or "shop"); the payload is not read here. Before
     * the view exists the tab is selected once it does.
     */
    public void addMessage(String cmd, JSONObject payload) {
        if (adapter == null) {
            pendingTab = cmd;
        } else {
            selectTab(cmd);
        }
    }

    private void selectTab(String key) {
        int index = adapter.indexOfTab(key);
        if (index >= 0) binding.viewPager.setCurrentItem(index, false);
        pendingTab = null;
    }
}
