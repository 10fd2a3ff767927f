/*
 * Shows a three-column grid of tool entries and runs the action of the tapped one. buildMenuItems
 * asks the AppState session for each feature's state and leaves out features marked FUNCTION_GONE;
 * the list passes through the menuItems LiveData to the adapter via submitList. Taps go to
 * onMenuItemClicked, which shows the session's alert for FUNCTION_ALERT features and otherwise
 * opens a page or sends a request through a task manager. Three request entries have cooldowns
 * kept in static timestamps, so the cooldowns outlast instances of this fragment, and delayed
 * handler posts rebuild the list when a cooldown ends.
 */
package app.home;

import app.blacklist.BlackListTabFragment;
import app.bigdata.BigDataFragment;
import app.config.AppState;
import app.databinding.ConstraintListBinding;
import app.driver3.ZoneFragment;
import app.functions.AppFunctions;
import app.functions.AppFunctions.FunctionState;
import app.nortalia.NortaLiaFragment;
import app.insurance.InsuranceFragment;
import app.api.PrefsHelper;
import app.inspection.TeamInspectionFragment;
import app.spotzone.SpotZoneFragment;
import app.ui.WebPageFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends Fragment {
    /**
     * Raw-typed holder of the current entry list; filled by buildMenuItems and observed by the
     * adapter for the view's lifetime.
     */
    private final MutableLiveData menuItems = new MutableLiveData();
    private Handler handler;
    /**
     * Epoch milliseconds of the last silver query, silver use and phone query. Starting at 0 means
     * every cooldown is already over on the first build.
     */
    private static Long lastSilverQueryTime = 0L;
    private static Long lastUseSilverTime = 0L;
    private static Long lastQueryPhoneTime = 0L;
    private ConstraintListBinding binding;

    private ArrayList<MenuItem> buildMenuItems(){
        // With no session only the blackList entry can appear, and it depends only on
        // AppState.enabledFlag being 1.
        AppFunctions functions = AppState.getMqttSession();
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        if(functions!=null && !functions.getSimulatorState().equals(FunctionState.FUNCTION_GONE)){
            items.add(new MenuItem("simulator","模擬器",2131231095));
        }
        if(functions!=null && !functions.getInspectionState().equals(FunctionState.FUNCTION_GONE)){
            items.add(new MenuItem("inspection","驗車配對",2131231012));
        }
        if(functions!=null && !functions.getBigDataState().equals(FunctionState.FUNCTION_GONE)){
            items.add(new MenuItem("bidData","大數據",2131231009));
        }
        if(AppState.enabledFlag==1) items.add(new MenuItem("blackList","設黑名單",2131231088));
        if(functions!=null && !functions.getSilverState().equals(FunctionState.FUNCTION_GONE)) {
            // cooldowns: 5 s after using a silver card, 5 min between silver queries
            boolean silverOk = lastUseSilverTime + 5 * 1000L < System.currentTimeMillis();
            boolean silverQueryOk = lastSilverQueryTime + 300 * 1000L < System.currentTimeMillis();
            // The useSilver label follows silverFlag at build time. The click handler reads silverFlag
            // again, so the action follows its value at click time, not the label.
            if (AppState.silverFlag == 0)
                items.add(new MenuItem("useSilver", "用銀牌", 2131231017, silverOk));
            else items.add(new MenuItem("useSilver", "不用牌", 2131231018, silverOk));
            items.add(new MenuItem("querySilver", "查銀牌", 2131231011, silverQueryOk));
            // rebuild the menu once a cooldown has run out
            if(!silverOk) handler.postDelayed(this::refreshMenuItems,lastUseSilverTime+5000-System.currentTimeMillis());
            // Both cooldowns can post at once; each post triggers its own full rebuild.
            if(!silverQueryOk) handler.postDelayed(this::refreshMenuItems,lastSilverQueryTime+300000-System.currentTimeMillis());
        }
        if(functions!=null && !functions.getPhoneQueryState().equals(FunctionState.FUNCTION_GONE)) {
            // Same five-minute rule as silver queries, with its own timestamp and refresh.
            boolean queryOk = lastQueryPhoneTime + 300 * 1000L < System.currentTimeMillis();
            items.add(new MenuItem("queryPhone", "查電話", 2131231010,queryOk));
            if(!queryOk) handler.postDelayed(this::refreshMenuItems,lastQueryPhoneTime+300000-System.currentTimeMillis());
        }
        if(functions!=null && !functions.getInsuranceState().equals(FunctionState.FUNCTION_GONE)) {
            items.add(new MenuItem("insurance", "保險單", 2131231092));
        }
        return items;
    }
    private void setupRecycler() {
        Context context = getContext();
        if(context==null) return;
        // Three entries per row; fixed size tells the RecyclerView that content changes don't
        // change its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        MenuAdapter adapter = new MenuAdapter();
        // The listener gets the entry as Object and casts it to MenuItem.
        adapter.setOnItemClickListener((view, position, item) -> onMenuItemClicked(view,position,(MenuItem) item));
        binding.recyclerView.setAdapter(adapter);
        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed.
        menuItems.observe(getViewLifecycleOwner(), items -> adapter.submitList((List) items));
    }
    private void onMenuItemClicked(View view, int position, MenuItem item) {
        if(getActivity()==null) return;
        if(!(getActivity() instanceof MainActivity)) return;
        AppFunctions functions = AppState.getMqttSession();
        // Without a session only blackList and nortaLia go on, as these are the only cases that
        // never read functions; every other key dereferences it.
        if(functions==null && !item.getKey().equals("blackList") && !item.getKey().equals("nortaLia")) return;
        MainActivity activity = (MainActivity) getActivity();
        // A task manager is created for every accepted tap, before the key is examined, even for
        // entries that only open a page.
        DphTaskManager taskManager = activity.createTaskManager();
        switch (item.getKey()){
            case "simulator":
                if(functions.getSimulatorState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url","https://service.example/driver/emulator");
                    bundle.putString("method", "API");
                    bundle.putString("postData", "DEFAULT");
                    WebPageFragment fragment = new WebPageFragment();
                    fragment.setArguments(bundle);
                    activity.showFragment(fragment);
                }
                break;
            case "spotZone":
                if(functions.getSpotZoneState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else activity.showFragment(new SpotZoneFragment());
                break;
            case "airZone":
                if(functions.getAirZoneState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else activity.showFragment(new ZoneFragment());
                break;
            case "nortaLia":
                // The fetch period comes from the hsrDataPref store, is 10 when unset, and is
                // passed to the fragment along with the service id.
                int locationUpdate = PrefsHelper.getInt2(activity,PrefsHelper.hsrDataPref,"fetchPeriod",10);
                NortaLiaFragment nortaLiaFragment = new NortaLiaFragment();
                Bundle b = new Bundle();
                b.putString("svcId","HSR");
                b.putInt("fetchPeriod",locationUpdate);
                nortaLiaFragment.setArguments(b);
                activity.showFragment(nortaLiaFragment);
                break;
            case "querySilver":
                if(functions.getSilverState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else {
                    // The timestamp is set before the request is sent, so the cooldown starts at
                    // the tap, and the next build shows the entry disabled for five minutes.
                    lastSilverQueryTime = System.currentTimeMillis();
                    taskManager.sendBankCardQuery();
                    taskManager.refreshState();
                    activity.popBackStack();
                }
                break;
            case "useSilver":
                if(functions.getSilverState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else {
                    lastUseSilverTime = System.currentTimeMillis();
                    if(AppState.silverFlag==0) taskManager.sendCardSelected();
                    else taskManager.sendNoCardSelected();
                    // After sending, the task manager refreshes its state and the back stack is
                    // popped, leaving the tools page.
                    taskManager.refreshState();
                    activity.popBackStack();
                }
                break;
            case "queryPhone":
                if(functions.getPhoneQueryState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else {
                    lastQueryPhoneTime = System.currentTimeMillis();
                    taskManager.sendCallPhone();
                    taskManager.refreshState();
                    activity.popBackStack();
                }
                break;
            case "blackList":
                activity.showFragment(new BlackListTabFragment());
                break;
            case "inspection":
                if(functions.getInspectionState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else activity.showFragment(new TeamInspectionFragment());
                break;
            case "bidData":
                if(functions.getBigDataState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else activity.showFragment(new BigDataFragment());
                break;
            case "insurance":
                if(functions.getInsuranceState().equals(FunctionState.FUNCTION_ALERT)) AppFunctions.createAlert(activity,functions.getAlertMessage()).show();
                else activity.showFragment(new InsuranceFragment());
                break;
        }
    }
    private void refreshMenuItems(){
        // postValue hands the list over asynchronously, so the adapter receives it on a later
        // main-thread pass.
        menuItems.postValue(buildMenuItems());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConstraintListBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // handler is null until onViewCreated has run. Clearing it drops every pending refresh posted by
        // buildMenuItems.
        if(handler!=null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is created before the first build because buildMenuItems posts delayed
        // refreshes to it.
        handler = new Handler(Looper.getMainLooper());
        setupRecycler();
        menuItems.postValue(buildMenuItems());
    }
}
