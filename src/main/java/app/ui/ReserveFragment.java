/*
 * Shows reservation orders in a tabbed list. Each tab is a service group from AppState.groupList,
 * and each group has a row of option buttons. The chosen group and option drive an SvcListLoader
 * fetch, whose JSON reply is parsed into OrderData rows for the RecyclerView adapter. Selection
 * ids given before the first successful onStart are only stored, then applied by initSelection;
 * after each resume, restoreSelection re-applies them once layout is done. A static counter makes
 * sure only the newest reply is applied. For the "deliver" group, a background HandlerThread
 * counts down 30 seconds and then fetches again.
 */
package app.ui;

import app.chat2.ChatUtils;

import app.chat2.MqttManager;

import app.databinding.TabbedRefreshBinding;

import app.db.LocalStore;

import data.OrderListParser;

import app.model.GroupBean;
import app.model.ReserveServiceMap;

import app.model.SvcListParser;

import app.config.AppState;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.AlertDialogHelper;
import app.dialog.MessageDialogs;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListLoader;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;

import app.command.AppCommands;

import app.api.ResourceHelper;
import app.api.OrderAdapter;

import network.ChatHistoryTask;
import network.ChatTopicInfo;
import network.ChatTopicTask;

import storage.ChatStore;

import app.order.OrderData;

import tabs.TabSelectListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes commands from two places: its OrderAdapter, registered in setupList, and
 * ReserveDetailFragment, registered as listener whenever a detail view is shown.
 */
public class ReserveFragment extends BaseFragment implements OrderAdapter.OrderCallback, ReserveDetailFragment.DetailListener {
    final String logTag = ReserveFragment.class.getSimpleName();

    /**
     * Set only when setSelection runs before the first successful onStart; initSelection then uses
     * selectedState and selectedOptionId instead of the first group and option.
     */
    private boolean pendingRestore = false;
    /**
     * started turns true only after an onStart that found a non-empty group list, so an early
     * onStart that returns on the loading panel is retried next time.
     */
    private boolean started = false, loaded = false;
    /**
     * True between onResume and onPause; requestUpdateWithMessage returns at once while it is
     * false.
     */
    boolean resumed = false;

    /**
     * Ids matching selectedGroup and selectedOption, kept in step by switchOption, setStateGroup
     * and initSelection, and read back by restoreSelection.
     */
    private String selectedState, selectedOptionId;
    private ReserveServiceMap selectedGroup;
    /**
     * optionLabels holds the tab title of every group, in groupList order, for the picker dialog;
     * options holds the GroupBean list of the currently selected group.
     */
    private ArrayList optionLabels, options;
    /**
     * Backing list shared with the adapter; setupList swaps in a new list on every onStart.
     */
    ArrayList items;

    TabbedRefreshBinding binding;
    /**
     * Parallel to options: button i belongs to options entry i, and the highlight code indexes
     * both with the same i.
     */
    Button[] optionButtons;
    OrderAdapter adapter;
    private Context context;
    private Activity activity;
    private DphTaskManager taskManager;
    GroupBean selectedOption;
    /**
     * The option whose list was last applied; onResume compares its label with selectedOption to
     * decide whether the rows must be cleared.
     */
    GroupBean previousOption;

    /**
     * Set by setServiceId; when true, each reply re-arms the 30 second countdown.
     */
    boolean isDeliver = false;
    /**
     * Epoch milliseconds at which the countdown task sends its next fetch.
     */
    long refreshDeadline = 0;
    HandlerThread refreshThread;
    /**
     * refreshHandler runs the countdown on refreshThread; mainHandler carries UI work posted from
     * code that may run on that thread.
     */
    Handler refreshHandler, mainHandler; // 主要執行緒的handler

    /**
     * Static, so the one-second gpUncfm throttle is shared by every instance of this fragment.
     */
    static String lastUncfmState = "";
    static long lastUncfmTime = 0;

    /**
     * 設定初始選擇的狀態
     * @param stGroup 狀態群組
     * @param stGroupOption 狀態群組選項
     */
    public void setSelection(String stGroup, String stGroupOption) {
        // The group list may not be loaded yet, so the ids are kept and applied by initSelection
        // on the first successful onStart.
        if (!started) {
            pendingRestore = true;
            this.selectedState = stGroup;
            this.selectedOptionId = stGroupOption;
            return; // 先儲存狀態，待 onStart 後再套用
        }
        // Without a view, only ids that exist are accepted. The option is checked against the
        // options list held at this moment, which still belongs to the group selected before.
        if (binding == null) { // view 尚未建立
            if (hasGroup(stGroup)) {
                this.selectedState = stGroup;
                selectedGroup = findGroupById(stGroup);
                if (hasOption(stGroupOption)) {
                    this.selectedOptionId = stGroupOption;
                    selectedOption = findOptionById(stGroupOption);
                }
            }
        }else{
            // With a view present, restoreSelection moves the tab and buttons to these ids and
            // fetches the list.
            this.selectedState = stGroup;
            this.selectedOptionId = stGroupOption;
            restoreSelection();
        }
    }

    /**
     * Linear scan of the current group's options by code. It needs options to be set first, by
     * initSelection or setServiceId.
     */
    private boolean hasOption(String stGroupOption) {
        for (int i = 0; i < options.size(); i++) {
            if(((GroupBean)options.get(i)).getCode().equals(stGroupOption)){
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan of AppState.groupList by state code.
     */
    private boolean hasGroup(String stGroup) {
        for (int i = 0; i < AppState.groupList.size(); i++) {
            if(((ReserveServiceMap)AppState.groupList.get(i)).getStateCode().equals(stGroup)){
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server for the chat topics of svcId. On success it opens the chat room, subscribes
     * to the sub topics, makes sure ChatStore has a record for svcId, and fetches history when
     * nothing is stored for it yet.
     */
    private void openChatRoom(String svcId, String tabTitle) {
        ChatTopicTask topicTask = new ChatTopicTask(context, svcId, new TaskCallback<ChatTopicInfo>() {
            @Override
            public void onSuccess(ChatTopicInfo response) {
                // Returns without work if onAttach captured no activity.
                if(activity == null){
                    return;
                }

                ChatManager.getInstance().startChattingRoom(activity, svcId, false);
                MqttManager.getInstance().subscribeAll(response.getSubTopics());

                ChatStore store = new ChatStore(activity);
                store.open();

                FileItem fileItem = store.findItem(svcId);
                // An empty path counts as no stored record. The new record stores the publish
                // topics as host, the sub topics as path and label, the creation time as size, and
                // an expiry 30 days ahead as modified: created at T, modified is T + 2,592,000,000
                // ms.
                if(fileItem.getPath().isEmpty()){ // not found
                    fileItem = new FileItem();

                    fileItem.setOwner(svcId);
                    fileItem.setEnabled(false);
                    fileItem.setTitle(tabTitle);
                    fileItem.setSize(System.currentTimeMillis());
                    fileItem.setHost(ChatUtils.joinCsv(response.getPubTopics()));
                    fileItem.setToken("2");
                    fileItem.setPath(ChatUtils.joinCsv(response.getSubTopics()));
                    fileItem.setMime("2");
                    fileItem.setType(4);
                    fileItem.setLabel(ChatUtils.joinCsv(response.getSubTopics()));
                    fileItem.setName("Book");
                    fileItem.setModified(System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS*30));

                    store.insert(fileItem);
                } else if (!fileItem.getOwner().equals(svcId)) { // ID 轉換
                    store.replaceOwner(fileItem.getOwner(), svcId, fileItem.isEnabled());
                }

                store.close();
                // The store is reopened after the writes for the read of stored messages under
                // svcId.
                store.open();
                ArrayList<FileItem> items = store.listItems(svcId, false);
                // With no stored messages, the history is downloaded for this id.
                if(items.size() == 0){
                    startFetch(svcId);
                }
                store.close();
            }

            // On failure nothing is stored. The next list that still has this order accepted will
            // call openChatRoom again, because its record has no path or host.
            @Override
            public void onFail(String message) {

            }
        });

        topicTask.execute();
    }

    /**
     * Starts a history download for svcId, tied to the activity.
     */
    private void startFetch(String svcId) {
        new ChatHistoryTask(activity, svcId).execute();
    }

    /**
     * Checks every entry, so the last option with a matching code wins. Returns null for an empty
     * list or when nothing matches.
     */
    private GroupBean findOptionById(String option) {
        GroupBean op = null;
        if(options.size() == 0){
            return null;
        }

        for (int i = 0; i < options.size(); i++) {
            if(((GroupBean)options.get(i)).getCode().equals(option)){
                op = (GroupBean)options.get(i);
            }
        }

        return op;
    }

    /**
     * Same scan over AppState.groupList by state code: the last match wins, and null means none or
     * an empty list.
     */
    private ReserveServiceMap findGroupById(String group) {
        ReserveServiceMap map = null;

        if(AppState.groupList.size() == 0){
            return null;
        }

        for (int i = 0; i < AppState.groupList.size(); i++) {
            if(((ReserveServiceMap)AppState.groupList.get(i)).getStateCode().equals(group)){ // 使用 ID 來搜尋
                map = (ReserveServiceMap)AppState.groupList.get(i);
            }
        }

        return map;
    }

    /**
     * Caches the context, the activity and the application's task manager. The activity's
     * application must be a MainApplication.
     */
    @Override
    public void onAttach(Context context) {
        Log.d(logTag, "RESERVE FRAGMENT ATTACHED");
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        this.taskManager = ((MainApplication)activity.getApplication()).getDphTaskManager();
    }

    /**
     * The background thread lives from onCreate to onDestroy and only runs the countdown task.
     * mainHandler is built on the main looper so spinner updates can be posted from that thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshThread = new HandlerThread("reserve_refresh_thread");
        refreshThread.start();
        refreshHandler = new Handler(refreshThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handles a JSON command with view, stGroup, svcId and json fields. A malformed command is
     * logged and ignored.
     */
    @Override
    public synchronized void onActionResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String view = obj.getString("view");
            String groupCode = obj.getString("stGroup");
            String serviceId = obj.getString("svcId");
            JSONObject jsonData = obj.getJSONObject("json");
            Log.d("RESERVE_CHANGE_VIEW", jsonData.toString());

            // "list": the group is found by matching svcId against state codes, and the option by
            // stGroup. switchOption sends a fresh request whose later reply goes through
            // applyReserveList. The given json is applied straight away onto the cleared rows.
            if (view.equals("list")) {
                selectedGroup = findGroupById(serviceId);
                setStateGroup(groupCode);
                switchOption(selectedOption);
                items.clear();
                applyListResult(jsonData.toString());
                previousOption = selectedOption;
            } else if (view.equals("detail")) {
                JSONObject response = new JSONObject(loadCachedJson());
                for (int i = 0; i < response.getJSONArray("listSvcId").length(); i++) {
                    if(response.getJSONArray("listSvcId").getJSONObject(i).getString("svcId").equals(serviceId)){
                        jsonData.put("svcJson", response.getJSONArray("listSvcId").getJSONObject(i));
                        break;
                    }
                }

                ReserveDetailFragment fragment = ReserveDetailFragment.newInstance(jsonData);
                fragment.setListener(this);
                ((MainActivity)getActivity()).showFragment(fragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title opens ServiceMenuFragment. setServiceId shows it only for the "bookCar" group.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag, "CREATED VIEW");

        binding = TabbedRefreshBinding.inflate(inflater, container, false);

        binding.title.setOnClickListener(v -> {
            openNewFragment(v);
        });

        return binding.getRoot();
    }

    /**
     * Clearing the adapter callback stops it from calling into a destroyed fragment. Quitting the
     * thread drops any queued countdown step.
     */
    @Override
    public void onDestroy() {
        if(adapter != null){ // 載入資料時該 adapter 是 null
            adapter.setCallback(null); // 避免接收到命令執行，物件已經被清除
        }
        refreshThread.quit(); // 停止背景執行緒
        refreshThread.interrupt(); // 中斷背景執行緒
        Log.d(logTag, "RESERVE FRAGMENT DESTROYED");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        taskManager = null;
    }

    /**
     * On the first run an empty group list shows the loading panel and returns with started still
     * false. Otherwise initSelection picks the selection and started is set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            //載入服務選項產生 Tab，需等待伺服端回應，將資料列表更新在本地
            if (AppState.groupList.isEmpty()) {
                //顯示LOADING
                binding.panelB.setVisibility(View.GONE);
                binding.panelC.setVisibility(View.VISIBLE);
                return;
            }
            binding.panelB.setVisibility(View.VISIBLE);
            binding.panelC.setVisibility(View.GONE);

            initSelection();
            started = true;
        }

        // Runs on every start: a fresh adapter and rows, option buttons for the selected group,
        // and the tabs.
        setupList();
        updateOptionButtons(selectedGroup);
        setupTabs();

        binding.icon.setOnClickListener(optionClickListener);

        // The countdown label is kept only for the "deliver" group.
        if (selectedGroup.getStateCode().equals("deliver") == false) // 不是「我的外送」才隱藏
            binding.statusLabel.setVisibility(View.GONE);
    }

    /**
     * Posted through mainHandler from requestUpdateWithMessage. Returns when no view exists.
     */
    private void showRefreshing() {
        if(binding == null){
            return;
        }

        binding.refreshLayout.setRefreshing(true);

        if (AppState.isSelectedRide())
            binding.footerLabel.setVisibility(View.GONE);

        binding.statusLabel.setText("更新中");
    }

    /**
     * Lists every group's tab title. A pick moves the tab layout to the same index, which matches
     * because the titles and the tabs are both built from groupList in order.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AlertDialog.Builder openDialog = new AlertDialog.Builder(context);
            openDialog.setTitle("請選擇預約服務");
            openDialog.setItems((CharSequence[]) optionLabels.toArray(new CharSequence[optionLabels.size()]),
                    (dialog, position) -> selectTab(dialog, position));
            openDialog.show();
        } // end of onclick

        private void selectTab(DialogInterface dialog, int position) {
            binding.tabLayout.setCurrentTab(position);
        }
    };

    @Override
    public void onStop() {
        Log.d(logTag, "RESERVE FRAGMENT STOPPED");
        super.onStop();
    }

    /**
     * Drops queued countdown steps and UI posts and blocks new requests. A reply to a request
     * already sent is still applied, because its callback checks only the request id.
     */
    @Override
    public void onPause() {
        super.onPause();
        logStateEvent("onPause");
        refreshHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        resumed = false;
    }

    /**
     * Returns early while groups are unloaded, leaving resumed true.
     */
    @Override
    public void onResume() {
        super.onResume();

        logStateEvent("onResume");
        resumed = true;

        if (AppState.groupList.isEmpty()) // 服務名單尚未載入
            return;

        // For "deliver", restarts a full 30 second countdown on every resume.
        if (selectedGroup.getStateCode().equals("deliver")) {
            refreshDeadline = System.currentTimeMillis() + (30 * 1000);
            refreshHandler.post(createRefreshTask());
        } else {
            binding.statusLabel.setVisibility(View.GONE);
        }

        // previousOption is the option of the last applied reply. If the user switched options
        // while a load was running, the old rows are cleared here.
        if (!previousOption.getLabel().equals(selectedOption.getLabel())) { // 載入過程中切換時需要重整
            refreshOnUiThread();
            previousOption = selectedOption;
        }
        // 再次選取 tapLayout 位置
        binding.tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshOnLayout(ReserveFragment.this);
                binding.tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 只執行一次
            }
        });

        // Resets the shared completed counter to 0 on each resume.
        AppState.getCompletedCounter().setValue(0);
    }

    /**
     * The stored ids are read first, because setServiceId switches to the group's first option and
     * overwrites them; the final request looks them up in the new options list.
     */
    private void restoreSelection() {
        //載入 Views 後的設定
        String state = selectedState, optionId = selectedOptionId;
        // setServiceId also sends a request for the group's first option, through switchOption.
        // The request below gets a higher counter value, so only its reply is applied.
        setServiceId(state); // re-select tabLayout
        setStateGroup(optionId);
        //自動更新
        requestUpdate(findGroupById(state), findOptionById(optionId));
    }

    /**
     * Runs on refreshThread and reposts itself every 500 ms until the deadline. Example: with the
     * deadline 30000 ms ahead, at 12400 ms left is (30000 − 12400) / 1000 = 17, shown as "17秒後更新".
     * After the deadline it fetches and stops; the reply callback re-arms it when isDeliver is
     * true.
     */
    private Runnable createRefreshTask() {
        // 目前這個 task 只有在「我的外送」下會被調用
        return new Runnable() {
            @Override
            public void run() {
                // 倒數更新文字
                long currentTime = System.currentTimeMillis();
                if(currentTime > refreshDeadline){
                    // 停止
                    if(selectedGroup != null && selectedOption != null){
                        // Clears any other queued chains of this task so only one countdown runs.
                        refreshHandler.removeCallbacksAndMessages(null); // stop and clear all
                        requestUpdate(selectedGroup, selectedOption);
                        // Text changes are posted to the label because this code runs off the main
                        // thread.
                        binding.statusLabel.post(()->{
                            showUpdating();
                        });
                    }
                }else{
                    // 倒數中
                    int leftSec = (int) ((refreshDeadline - System.currentTimeMillis()) / 1000);
                    binding.statusLabel.post(()->{
                        showCountdown(leftSec);
                    });

                    refreshHandler.postDelayed(this, 500); // 每隔0.5秒執行一次
                }
            }

            private void showCountdown(int leftSec) {
                binding.statusLabel.setText(String.format("%d秒後更新", leftSec));
            }

            private void showUpdating() {
                binding.statusLabel.setText("更新中");
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Moves the tab layout back to the first tab before the state is saved.
        if (binding != null) {
            binding.tabLayout.setCurrentTab(0);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 顯示目前執行的服務
     */
    private void initSelection() {
        // Starts from the first group and its first option. With pendingRestore, the stored ids
        // replace both, so they must name a group and option that exist. Otherwise the defaults'
        // ids are recorded.
        AppState.groupList = loadGroups(); // reserve service list
        optionLabels = collectGroupNames(AppState.groupList);

        selectedGroup = (ReserveServiceMap)AppState.groupList.get(0); // first tab
        options = selectedGroup.getGroups(); // options list
        selectedOption = (GroupBean)options.get(0);
        previousOption = selectedOption;

        if (pendingRestore) {
            selectedGroup = findGroupById(selectedState);
            options = selectedGroup.getGroups();
            selectedOption = findOptionById(selectedOptionId);
            previousOption = selectedOption;
        } else {//更新預設項目
            selectedState = selectedGroup.getStateCode();
            selectedOptionId = selectedOption.getCode();
        }
    }

    /**
     * Parses the cached master JSON only when the group list is empty; otherwise the current list
     * is kept.
     */
    private ArrayList loadGroups() {
        if(AppState.groupList.size() == 0){ // 本地的 groupList 為空時才重新抓取
            return SvcListParser.parse(loadCachedJson());
        }else{
            return AppState.groupList;
        }
    }


    private String loadCachedJson() {
        return LocalStore.getInstance(context).getMasterJson();
    }

    /**
     * 取得群組名稱清單
     * @param groups 群組
     * @return 名稱清單
     */
    private ArrayList collectGroupNames(ArrayList groups) {
        ArrayList options = new ArrayList();

        for (int i = 0; i < groups.size(); i++) {
            options.add(((ReserveServiceMap)groups.get(i)).getTabTitle());
        }

        return options;
    }

    /**
     * 設定內容清單
     */
    private void setupList() {
        binding.refreshLayout.setOnRefreshListener(() -> {
            refreshCurrent();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(1);

        items = new ArrayList();
        adapter = new OrderAdapter(items);
        adapter.setSections(AppState.groupList);
        adapter.setContext(context);

        adapter.setCallback(this); // 收集接收命令的回呼函數

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setBackgroundColor(ResourceHelper.getColor(activity, R.color.md_amber_400));
    }

    /**
     * Does nothing until a group and option are both chosen.
     */
    private void refreshCurrent() {
        if (selectedGroup != null && selectedOption != null) {
            requestUpdate(selectedGroup, selectedOption);
        }
    }

    /**
     * 建立頭部選項元件
     */
    private void setupTabs() {
        ArrayList<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < AppState.groupList.size(); i++) {
            tabTitles.add(((ReserveServiceMap)AppState.groupList.get(i)).getTabTitle());
        }

        binding.tabLayout.setData(tabTitles);

        binding.tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if(AppState.groupList.size() == 0){
                    return;
                }

                setServiceId(((ReserveServiceMap)AppState.groupList.get(position)).getStateCode());
            }

            @Override
            public void onTabReselect(int position) {
                setServiceId(((ReserveServiceMap)AppState.groupList.get(position)).getStateCode());
            }
        });
    }

    /**
     * Sets the status label and title for the group, then picks the last group whose state code
     * matches. With no match, selectedGroup keeps its earlier value; only a null one returns. It
     * then rebuilds the option buttons and switches to the group's first option, which sends a
     * request.
     */
    @Override
    public void setServiceId(String serviceId) {
        if (serviceId.equals("deliver")) {
            isDeliver = true;
            binding.statusLabel.setVisibility(View.VISIBLE);
        } else {
            isDeliver = false;
            binding.statusLabel.setVisibility(View.GONE);
        }

        if (serviceId.equals("bookCar"))
            binding.title.setVisibility(View.VISIBLE);
        else
            binding.title.setVisibility(View.GONE);

        for (int i = 0; i < AppState.groupList.size(); i++) {
            if (serviceId.equals(((ReserveServiceMap)AppState.groupList.get(i)).getStateCode())) {
                selectedGroup = (ReserveServiceMap)AppState.groupList.get(i);
            }
        }

        if(selectedGroup == null){ // 可能為空值
            return;
        }

        options = selectedGroup.getGroups(); // get data
        updateOptionButtons(selectedGroup);
        switchOption((GroupBean)selectedGroup.getGroups().get(0));
    }

    /**
     * Picks the option with this code from the current group. When none matches, the earlier
     * option stays selected but is still highlighted.
     */
    @Override
    public void setStateGroup(String group) {
        for (int i = 0; i < options.size(); i++) {
            if (group.equals(((GroupBean)options.get(i)).getCode())) { // 訂單類型 update
                selectedOption = (GroupBean)options.get(i);
                selectedOptionId = group;
            }
        }
        highlightButtons(selectedOption); // update selection of state group option
    }

    /**
     * 重新設定服務選項元件
     */
    private void updateOptionButtons(ReserveServiceMap groups) {
        ArrayList options = groups.getGroups();
        buildOptionButtons(context, binding.optionsLayout, options);

        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setBackgroundColor(ResourceHelper.getColor(activity, R.color.md_amber_400));
            if (selectedOption != null && ((GroupBean)options.get(i)).getCode().equals(selectedOption.getCode())) {
                optionButtons[i].setBackgroundColor(ResourceHelper.getColor(context, R.color.md_teal_400));
            }
        }
    }

    /**
     * 清空 views 並移至滾動起點
     */
    private void resetList() {
        items.clear();
        adapter.notifyDataSetChanged();
        binding.recyclerView.smoothScrollToPosition(0); // 移動到 0 位置
    }

    /**
     * 重新抓取目前服務與選項的訂單列表
     */
    public void requestUpdate(ReserveServiceMap group, GroupBean option) {
        requestUpdateWithMessage(group, option, "");
    }

    /**
     * Static and only incremented. Each request captures its value, and only the reply of the
     * highest one is applied.
     */
    static int requestCounter = 0;

    /**
     * Synchronized because it is called from both the main thread and refreshThread.
     */
    public synchronized void requestUpdateWithMessage(ReserveServiceMap group, GroupBean option, String message) {
        if (!resumed) { // onPause
            return;
        }

        // Drops a gpUncfm request for the same group within one second of the last one. Example:
        // sent at 5000 ms, a repeat at 5800 ms is skipped, one at 6001 ms is sent.
        if (lastUncfmTime + 1000 > System.currentTimeMillis() && option.getCode().equals("gpUncfm") && lastUncfmState.equals(group.getStateCode())) {
            return; // 略過1秒內重複的 gpUncfm 請求
        }

        mainHandler.post(()->{
            showRefreshing();
        });

        // Example: requests 7 and 8 are sent; when 7's reply arrives, requestCounter is 8, so that
        // reply is ignored.
        int requestId = ++requestCounter;

        if (option.getCode().equals("gpUncfm")) {
            lastUncfmTime = System.currentTimeMillis();
            lastUncfmState = group.getStateCode();
        }

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object ret) {
                String value = (String) ret;
                if(requestId != requestCounter){
                    return; // 收到不是最後一次呼叫產生的回應
                }

                if(binding != null){
                    binding.refreshLayout.setRefreshing(false);
                }

                // 設定更新時間
                if(isDeliver){
                    refreshDeadline = System.currentTimeMillis() + (30 * 1000);
                    refreshHandler.removeCallbacksAndMessages(null);
                    refreshHandler.post(getRefreshRunnableOf(ReserveFragment.this));
                }

                try {
                    JSONObject obj  = new JSONObject(value);
                    // FAIL shows its status_msg unless it is empty. ERR shows nothing.
                    if ("FAIL".equals(obj.getString("status"))) {
                        String status_msg = obj.getString("status_msg");
                        if(!status_msg.equals("")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContextOf(ReserveFragment.this));
                            builder.setMessage(status_msg);
                            builder.setPositiveButton("知道了", (dialog, i) -> {
                                dialog.dismiss();
                            });

                            AlertDialogHelper.apply(builder.create()).show();
                        }
                    } else if ("ERR".equals(obj.getString("status"))) {
                        //視情況顯示 ERR
                    } else if ("OK".equals(obj.getString("status"))) {
                        // stGroup is added so applyReserveList can match the reply to an option.
                        // Each svcId's alert_msg is shown once, tracked through AppState's order
                        // id set.
                        obj.put("stGroup", option.getCode());
                        value = obj.toString();

                        String alertMsg = obj.optString("alert_msg");
                        String svcId = obj.optString("svcId");
                        if(alertMsg.length() != 0 && svcId.length() != 0 && !AppState.containsOrderId(svcId)){ // 如果包含了，表示前一筆已經被提醒過。
                            MessageDialogs.showMessage(getActivityOf(ReserveFragment.this), "通知", alertMsg).show();
                            AppState.addOrderId(svcId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    applyResponse(ReserveFragment.this, value);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        SvcListLoader loader = new SvcListLoader(callback);
        loader.setReserveSvcBean(group);
        loader.setGroupBean(option);
        loader.setLastWid(message);
        loader.fetchSvcList();

        // A non-empty message is passed as last wid and keeps the current rows. An empty one
        // clears them now, on the UI thread, before the reply arrives.
        if(message == null || message.equals("")){
            refreshOnUiThread();
        }
    }

    /**
     * Static accessors used by the anonymous callbacks to reach this fragment's fields and
     * methods.
     */
    static Activity getActivityOf(ReserveFragment fragment) {
        return fragment.activity;
    }

    static Context getContextOf(ReserveFragment fragment) {
        return fragment.context;
    }

    static ReserveServiceMap getGroupOf(ReserveFragment fragment) {
        return fragment.selectedGroup;
    }

    static ArrayList getOptionLabelsOf(ReserveFragment fragment) {
        return fragment.optionLabels;
    }

    static Runnable getRefreshRunnableOf(ReserveFragment fragment) {
        return fragment.createRefreshTask();
    }

    static void launchFetch(ReserveFragment fragment, String svcId) {
        fragment.startFetch(svcId);
    }

    static void applyResponse(ReserveFragment fragment, String value) {
        fragment.applyReserveList(value);
    }

    static void refreshOnLayout(ReserveFragment fragment) {
        fragment.restoreSelection();
    }

    /**
     * Posts resetList to the activity's UI thread, since callers may run on refreshThread.
     */
    private void refreshOnUiThread() {
        activity.runOnUiThread(() -> {
            resetList();
        });
    }

    /**
     * Matches by label, not code. Every index of options needs a button at the same index, so
     * optionButtons must have been built from this same list.
     */
    private void highlightButtons(GroupBean selectedOption) {
        // i 要對應到 options 裡面正確位置 少資料會跳掉部分按鈕沒反亮，options資料要正確
        for (int i = 0; i < options.size(); i++) {
            if (selectedOption.getLabel().equals(((GroupBean)options.get(i)).getLabel())) {
                optionButtons[i].setBackgroundColor(ResourceHelper.getColor(context, R.color.md_teal_400));
            }else{
                optionButtons[i].setBackgroundColor(ResourceHelper.getColor(context, R.color.md_amber_400));
            }
        }
    }

    /**
     * Replaces all views in the container with one button per option, each bound to its own option
     * for clicks.
     */
    private void buildOptionButtons(Context context, LinearLayout container, ArrayList options) {
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        optionButtons = new Button[options.size()];
        container.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            optionButtons[i] = new Button(context);
            optionButtons[i].setPadding(5, 0, 5, 0);
            optionButtons[i].setLayoutParams(buttonsParams);
            optionButtons[i].setText(((GroupBean)options.get(i)).getLabel());
            optionButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            optionButtons[i].setTextColor(ResourceHelper.getColor(context, R.color.md_grey_300));

            bindOptionButton(optionButtons[i], (GroupBean)options.get(i));

            container.addView(optionButtons[i]);
        }
    }

    private void bindOptionButton(Button button, GroupBean option) {
        button.setOnClickListener((view)->{
            selectOption(option, view);
        });
    }

    /**
     * Resets every button to amber, marks the tapped one teal, then switches. switchOption applies
     * the same highlight again by label.
     */
    private void selectOption(GroupBean option, View button) {
        // 設定選項時，需要重新取消所有Button選取狀態
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setBackgroundColor(ResourceHelper.getColor(context, R.color.md_amber_400));
        }

        button.setBackgroundColor(ResourceHelper.getColor(context, R.color.md_teal_400));

        switchOption(option);
    }

    /**
     * 切換服務選項
     * @param option 群組選項
     */
    private void switchOption(GroupBean option) {
        highlightButtons(option);
        selectedOption = option;
        selectedOptionId = option.getCode();
        if (selectedGroup != null) {
            selectedState = selectedGroup.getStateCode();
        }
        // 重設無更多資料標記
        adapter.setNoMore(false);
        requestUpdate(selectedGroup, option); // 重新整理目前的訂單信息列表
    }

    private void openNewFragment(View v) {
        ServiceMenuFragment newFragment = new ServiceMenuFragment();

        MainActivity mainActivity = (MainActivity)activity;
        mainActivity.showFragment(newFragment);
    }

    /**
     * Finds the last group whose state code equals id, or null when none does. state is passed as
     * the request message, so the current rows are kept while the reply loads.
     */
    @Override
    public void onOrderSelected(String id, String state) {
        ReserveServiceMap group = null;
        for (int i = 0; i < AppState.groupList.size(); i++) {
            if (((ReserveServiceMap)AppState.groupList.get(i)).getStateCode().equals(id)) {
                group = (ReserveServiceMap)AppState.groupList.get(i);
            }
        }
        requestUpdateWithMessage(group, selectedOption, state);
    }

    @Override
    public void setResponse(String json) {

    }

    /**
     * Applies a list reply. An empty string just clears the rows. Otherwise previousOption becomes
     * the option named by stGroup, and each accepted order whose chat record has no path or host
     * gets a chat room opened.
     */
    private synchronized void applyReserveList(String json) {
        try {
            Log.d("Reserve", json);

            if(json.equals("")){
                items.clear();
                if (AppState.isSelectedRide())
                    binding.footerLabel.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }

            JSONObject obj = new JSONObject(json);
            String svcId = obj.getString("svcId");
            String stGroup = obj.getString("stGroup");

            for (int i = 0; i < options.size(); i++) {
                if(((GroupBean)options.get(i)).getCode().equals(stGroup)){
                    previousOption = (GroupBean)options.get(i);
                }
            }

            ArrayList list = OrderListParser.parse(new JSONObject(json));
            for (int i = 0; i < list.size(); i++) {
                OrderData data = (OrderData) list.get(i);

                if(data.getState().equals("accepted")){
                    ChatStore store = new ChatStore(activity);
                    store.open();

                    FileItem fileItem = store.getItem(data.getId(), false);
                    if (fileItem.getPath().isEmpty() || fileItem.getHost().isEmpty()) { // not found or host empty
                        openChatRoom(data.getId(), data.getTitle());
                    }

                    // For this one fixed order id, history is downloaded whenever it is accepted.
                    if(data.getId().equals("A2TIJ5PFBCAR6S6A")){
                        startFetch("A2TIJ5PFBCAR6S6A");
                    }

                    store.close();
                }
            }

            // While the adapter has asked for more rows the reply is appended, otherwise it
            // replaces the list. An empty page sets noMore, so no further loads are asked for.
            if (!adapter.isLoadRequested()) { // 非拉取資料狀態
                items.clear();
            }
            items.addAll(list);

            adapter.setBizType(svcId);
            adapter.setOrderState(stGroup);

            adapter.setLoadRequested(false);
            if (list.size() == 0) {
                adapter.setNoMore(true);
            }

            // When a ride is selected, the footer shows only while there are no rows.
            if (AppState.isSelectedRide())
                binding.footerLabel.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the json given with a "list" command. If the first parsed order's id is already a
     * row and the status is FAIL or OK, rows from that position on are dropped before appending.
     * Example: rows A, B, C, D and a first new row C give position 2 and leave A, B. From
     * onActionResult the rows are already empty, so nothing matches and the rows are just
     * appended.
     */
    private void applyListResult(String json) {
        try {
            Log.d("Reserve", json);

            JSONObject obj = new JSONObject(json);
            String status = obj.getString("status");

            boolean startReplace = false;
            int replacePosition = -1;

            ArrayList list = OrderListParser.parse(new JSONObject(json));
            if (list.size() != 0) { // 資料不為空

                OrderData orderData = (OrderData) list.get(0);
                String serial = orderData.getId();

                for (int i = 0; i < items.size(); i++) {
                    if (((OrderData)items.get(i)).getId().equals(serial) ) {
                        if (status.equals("FAIL") || status.equals("OK")) {
                            startReplace = true;
                            replacePosition = i;
                        }
                        break;
                    }
                }
            }

            if (!adapter.isLoadRequested()) { // 非拉取資料狀態
                items.clear();
            }

            if(startReplace){
                while(items.size() > replacePosition){ // 刪除
                    items.remove(replacePosition);
                }
            }

            items.addAll(list);

            adapter.setBizType(obj.optString("svcId"));
            adapter.setOrderState(obj.optString("stGroup"));

            adapter.setLoadRequested(false);
            if (list.size() == 0) { // 已完成拉取並且沒有新資料
                adapter.setNoMore(true);
            }

            if (AppState.isSelectedRide())
                binding.footerLabel.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a debug command with this fragment's name and lifecycle state on the default EventBus.
     */
    private void logStateEvent(String state) {
        JSONObject json = new JSONObject();
        try {
            json.put("Fragment", "ReserveFragment2");
            json.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(AppCommands.debugCommandWithState("dbg", "ggs", "UI", json, false, false));
    }
}
