/*
 * Hosts the tab pager and a header whose meter button shows an icon for the taxi meter's state.
 * While attached, the fragment is bound to TaxiMeterBleService. Once the service connects, a
 * callback is registered, and state changes, the connection and task manager readiness all go
 * through scheduleIconUpdate, which redraws the icon on the UI thread. The header's back button
 * and the back key both pop the activity's back stack, and the meter button opens a support page.
 */
package app.home;

import app.ble.BleScanService;
import app.databinding.TabPagerBinding2;
import app.device.BleDeviceInfo;
import app.ui.DataSyncFragment;
import app.ui.SupportFragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.services.TaxiMeterBleService;

public class HomeTabsFragment extends DataSyncFragment implements DphTaskManager.ReadyListener {
    private HomePagerAdapter tabsAdapter;
    private TabPagerBinding2 binding;
    private TaxiMeterBleService meterService;
    private boolean serviceBound;
    /**
     * Only mode and status changes matter here; device info is ignored.
     */
    private final TaxiMeterBleService.BleCallback meterListener = new TaxiMeterBleService.BleCallback() {
        @Override
        public void onMeterStateChanged(int mode, int status) {
            scheduleIconUpdate();
        }

        @Override
        public void onMeterInfo(BleDeviceInfo meterInfo) {
        }
    };
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BleScanService.LocalBinder and the service it returns to
            // TaxiMeterBleService; a binder of another type would throw ClassCastException.
            BleScanService.LocalBinder binder = (BleScanService.LocalBinder) service;
            meterService = (TaxiMeterBleService) binder.getService();
            meterService.registerCallback(meterListener);
            // Redrawn at once so the icon shows the service's current state without waiting for
            // the next callback.
            scheduleIconUpdate();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TabPagerBinding2.inflate(inflater,container,false);
        return binding.getRoot();
    }
    @Override
    public void onBackPressed(){
        goHome();
    }
    private void goHome(){
        // Unlike onSettingsClicked, this casts the activity without an instanceof check, so it
        // assumes a MainActivity.
        if(getActivity()!=null) ((MainActivity)getActivity()).popBackStack();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.header.titleText.setText("更多");
        binding.header.backButton.setOnClickListener(this::onMoreClicked);
        binding.header.meterButton.setVisibility(View.VISIBLE);
        binding.header.meterButton.setText("");
        // Redrawn here because the service may have connected before the view existed, when
        // updateMeterIcon returned early for lack of a binding.
        scheduleIconUpdate();
        binding.header.meterButton.setOnClickListener(this::onSettingsClicked);
        tabsAdapter = new HomePagerAdapter(this);
        binding.pager.setAdapter(tabsAdapter);
        // Swiping is disabled, so pages change only when a tab is tapped.
        binding.pager.setUserInputEnabled(false);
        // The mediator asks configureTab for each tab's text, so titles come from the adapter's
        // list; the true and false arguments turn on auto refresh and turn off smooth scrolling.
        new TabLayoutMediator(binding.tabs, binding.pager, true, false,
                (tab, position) -> configureTab(tab, position)).attach();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity()!=null) {
            // BIND_AUTO_CREATE starts the service if needed; serviceBound lets onDetach unbind
            // only what was bound.
            getActivity().bindService(new Intent(requireContext(), TaxiMeterBleService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }
    @Override
    public void onDetach() {
        if (serviceBound && getActivity() != null) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        // The callback is removed and the reference dropped, so a later updateMeterIcon falls back
        // to its no-service icon.
        if (meterService != null) {
            meterService.removeCallback(meterListener);
            meterService = null;
        }
        super.onDetach();
    }
    private void onMoreClicked(View v) {
        goHome();
    }
    private void onSettingsClicked(View v) {
        if(getActivity()==null) return;
        if(!(getActivity() instanceof MainActivity)) return;
        ((MainActivity) getActivity()).showFragment(new SupportFragment());
    }
    private void configureTab(TabLayout.Tab tab, int i) {
        var title = this.tabsAdapter.getTitle(i);
        tab.setText(title);
    }
    private void updateMeterIcon() {
        // binding is set only in onCreateView, so no view exists before inflation.
        if (this.binding == null) return;
        // A missing service, no BLE support or Bluetooth turned off all give the same fallback
        // icon without reading the mode.
        if (this.meterService == null || !this.meterService.isBleSupported() || !this.meterService.isBluetoothEnabled()) {
            this.binding.header.meterButton.setCompoundDrawablesWithIntrinsicBounds(2131231039, 0, 0, 0);
            return;
        }
        // icon follows the meter's current mode
        int meterMode = this.meterService.getMeterMode();
        // Modes -1, -2 and 0 share one icon; 1, 10 and 11 each have their own; any other mode
        // leaves the current icon unchanged.
        switch (meterMode) {
            case -1:
            case -2:
            case 0:
                this.binding.header.meterButton.setCompoundDrawablesWithIntrinsicBounds(2131231033, 0, 0, 0);
                break;
            case 1:
                this.binding.header.meterButton.setCompoundDrawablesWithIntrinsicBounds(2131231034, 0, 0, 0);
                break;
            case 10:
                this.binding.header.meterButton.setCompoundDrawablesWithIntrinsicBounds(2131231032, 0, 0, 0);
                break;
            case 11:
                this.binding.header.meterButton.setCompoundDrawablesWithIntrinsicBounds(2131231031, 0, 0, 0);
                break;
        }
    }
    /** The task manager is ready: the meter icon is drawn anew. */
    @Override
    public void onReady() {
        scheduleIconUpdate();
    }

    private void scheduleIconUpdate() {
        // Returns when detached, since requireActivity would throw; otherwise the update runs on
        // the UI thread, whatever thread calls this.
        if(getActivity()==null) return;
        this.requireActivity().runOnUiThread(this::updateMeterIcon);
    }
}
