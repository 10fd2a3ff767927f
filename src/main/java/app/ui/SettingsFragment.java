/*
 * Shows a tabbed screen with two fixed tabs, a settings panel and an account page, followed by one
 * tab for each entry in AppState.bookingList, where each booking tab holds a WebView that POSTs
 * the entry's body, with its placeholders filled from AppState, to the entry's URL. onCreateView
 * binds views, builds the tabs once (guarded by initialized) and then wires tab clicks.
 * selectedTab indexes the parallel arrays tabLabels and tabContainers, is saved and restored
 * through the "navPosition" bundle key, and is applied again in onResume. File inputs in the web
 * pages are routed to photo-picker launchers registered in onCreate, which share the pending
 * filePathCallback. The task manager obtained in onStart gets this fragment as its power-cut
 * listener, and each power cut turns it on or off according to AppState.alarmEnabled.
 */
package app.ui;

import app.databinding.LinearScrollBinding;
import app.net.HttpUtils;

import app.config.AppState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;

import androidx.activity.result.contract.PickMultipleVisualMedia;
import androidx.activity.result.contract.PickVisualMedia;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.api.ResourceHelper;

import app.settings.DebugSettingsPanel;

import app.widget.AccountPage;

import app.errors.CrashLog;

/**
 * Implements PowerCutListener so DphTaskManager can call onPowerCut; the fragment registers itself
 * in onResume and unregisters in onDestroy.
 */
public class SettingsFragment extends BaseFragment implements DphTaskManager.PowerCutListener {
    //宣告元件
    private View rootView;
    /**
     * Created together with rootView and kept with it, so later onCreateView calls reuse both.
     */
    private LinearScrollBinding binding;//ScrollView
    /**
     * tabBar receives the booking tab labels; pageContainer receives one container per tab, in tab
     * order.
     */
    private LinearLayout tabBar, pageContainer;//頁簽區塊,內容區塊
    private TextView settingsTabLabel, accountTabLabel;//頁簽
    /**
     * Parallel to tabContainers: index 0 is settings, 1 is account, and index k from 2 up is
     * bookingList entry k-2.
     */
    private TextView[] tabLabels;//頁簽
    private LinearLayout[] tabContainers;
    private DebugSettingsPanel settingsPage;
    private AccountPage accountPage;
    /**
     * Stops buildTabs from adding duplicate tabs when the kept rootView is returned again; reset
     * in onDestroy.
     */
    private boolean initialized = false;//使否已初始化tabs

    /**
     * Captured in onAttach; passed to the sub-pages and used to look up colors.
     */
    private Activity hostActivity;
    private Context hostContext;

    //檔案選擇器
    private ValueCallback filePathCallback;
    /**
     * Its result goes to deliverSingleUri, and the multi launcher's result goes to deliverUriList;
     * both complete filePathCallback.
     */
    private ActivityResultLauncher singleFileLauncher;//單檔選擇器
    private ActivityResultLauncher multiFileLauncher;//多檔選擇器

    /**
     * Assigned in onStart from MainActivity, so it is set by the time onResume uses it.
     */
    private DphTaskManager taskManager;

    /**
     * Shared by clicks, selectTabByTitle, state saving and onResume, which is where it is actually
     * applied to the views.
     */
    int selectedTab = 0;//選中的頁籤索引

    //設置Fragment實例
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    //恢復已保存的頁籤索引
    @Override
    public void onViewStateRestored(Bundle b){
        super.onViewStateRestored(b);
        // A bundle is only present when the fragment is being recreated; the key is written in
        // onSaveInstanceState.
        if (b != null) {
            //如果Bundle中有保存的數據,導航到上一頁
            selectedTab = b.getInt("navPosition", -1);
        }
    }

    //Fragment附加到Activity時調用
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Stored so that view building in onCreateView and buildTabs can use the host without
        // further lookups.
        hostActivity = getActivity();//獲得Fragment所屬的Activity
        hostContext = getContext();//獲得Fragment所在的Context
    }

    //註冊單檔和多檔文件選擇器
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // registerForActivityResult has to be called while the fragment is being created, so the
        // launchers are set up here rather than when a page asks for a file.
        registerFileLaunchers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        // Inflates only once; later calls return the same view tree, so the WebViews keep their
        // loaded pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.linear_scroll, parent, false);
            binding = LinearScrollBinding.bind(rootView);
        }

        //初始化子頁面內容
        if (settingsPage == null) settingsPage = new DebugSettingsPanel(hostActivity);
        // Sub-pages are created once and reused across view recreations.
        if (accountPage == null) accountPage = new AccountPage(hostActivity);

        // Order matters: buildTabs reads the labels and containers found here, and bindTabClicks
        // needs the arrays buildTabs fills.
        bindViews(rootView);
        buildTabs();
        bindTabClicks();

        return rootView;
    }

    //Fragment進入乙個狀態
    @Override
    public void onResume() {
        super.onResume();
        settingsPage.resume();
        // The account page is refreshed only when it is the tab currently shown.
        if (selectedTab == 1) accountPage.refresh();
        // The listener is attached only while AppState.gpsFlag is false.
        if (!AppState.gpsFlag) {
            //將listener綁定到DphTaskManager
            taskManager.setRideListener(this);
        }
        // Hides every page and resets all colors, then shows and highlights only the saved tab.
        hideAllPages();
        resetTabColors();
        tabContainers[selectedTab].setVisibility(View.VISIBLE);
        tabLabels[selectedTab].setTextColor(ResourceHelper.getColor(hostActivity, R.color.tabSelectedColor));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the account page is paused; the settings page is only resumed.
        accountPage.pause();
    }

    //在Fragment離開當前狀態時調用
    @Override
    public void onDetach() {
        super.onDetach();
    }

    //Fragment結束使用時調用
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling back into this fragment; the null check covers
        // the case where onStart never ran.
        if (taskManager != null) {
            taskManager.setRideListener(null);
        }
        // Lets the tabs be built again when new views are created.
        initialized = false;
    }

    private void buildTabs() {
        // Returns early so a reused rootView keeps its existing tabs and WebViews.
        if (initialized) return;

        // Two fixed tabs plus one per booking entry; for example, 3 entries give arrays of length
        // 5.
        tabLabels = new TextView[AppState.bookingList.size() + 2];
        tabContainers = new LinearLayout[AppState.bookingList.size() + 2];

        // The two fixed labels come from the layout and are only retitled.
        tabLabels[0] = settingsTabLabel;
        tabLabels[0].setText("設定");
        tabLabels[1] = accountTabLabel;
        tabLabels[1].setText("帳號");

        tabContainers[0] = new LinearLayout(hostContext);
        tabContainers[1] = new LinearLayout(hostContext);
        tabContainers[0].addView(settingsPage.getView());
        tabContainers[1].addView(accountPage.getView());
        pageContainer.addView(tabContainers[0]);
        pageContainer.addView(tabContainers[1]);
        // Each booking entry gets a label in tabBar and a container in pageContainer, so label and
        // page share the index i + 2.
        for (int i = 0; i < AppState.bookingList.size(); i++) {
            //建立頁籤
            TextView tabView = new TextView(hostContext);
            //使用 LinearLayout.LayoutParams 來設置 TextView 的寬度
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // 寬度設置為 wrap_content
                    LinearLayout.LayoutParams.WRAP_CONTENT  // 高度設置為 wrap_content
            );
            //設置 margin，這裡設置左、上、下為 10px，右為 20px
            layoutParams.setMargins(10, 10, 20, 10);
            tabView.setText(AppState.bookingList.get(i).title);
            tabView.setLayoutParams(layoutParams);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f);
            tabView.setTypeface(null, Typeface.BOLD);
            tabView.setGravity(Gravity.CENTER);
            // The offset of 2 skips the settings and account slots.
            tabLabels[i + 2] = tabView;
            tabBar.addView(tabView);


            //建立內容容器
            LinearLayout contentContainer = new LinearLayout(hostContext);
            contentContainer.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            //inflate畫面(包含按鈕和WebView)
            View pageView = getLayoutInflater().inflate(
                    R.layout.button_question_webview, null);
            pageView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.addView(pageView);
            pageContainer.addView(contentContainer);
            // Stored at the same index as its label so the click and visibility code can treat
            // both arrays in parallel.
            tabContainers[i + 2] = contentContainer;

            //查找webview和按鈕
            WebView webView = pageView.findViewById(R.id.webViewPage);
            // Besides setting up the WebView, this sends the entry's first POST.
            configureWebView(webView, AppState.bookingList.get(i).url, AppState.bookingList.get(i).body);
            ImageView backwardBtn = pageView.findViewById(R.id.btnBackward);
            ImageView reloadBtn = pageView.findViewById(R.id.btnRefresh);
            reloadBtn.setImageResource(R.drawable.refresh);
            backwardBtn.setImageResource(R.drawable.backward);
            backwardBtn.setOnClickListener(v -> goBackOnClick(webView,v));
            // Copied into a final local so the lambda can capture it.
            int tabIndex = i;
            reloadBtn.setOnClickListener(v -> reloadTab(webView, tabIndex,v));
        }
        // Set only after every tab exists.
        initialized = true;
    }

    private void bindTabClicks() {
        // Gives every tab, including the account tab, the generic switching listener.
        for (int i = 0; i < tabContainers.length; i++) {
            final int index = i;
            tabLabels[i].setOnClickListener(createTabListener(tabContainers[i], tabLabels[i], index));
        }
        // Replaces the account tab's generic listener so that selecting it also refreshes the
        // account page.
        tabLabels[1].setOnClickListener(createAccountTabListener(tabContainers[1], tabLabels[1]));
    }

    private View.OnClickListener createTabListener(final LinearLayout targetPage, final TextView targetTab, final int index) {
        return v -> onTabClick(targetPage, targetTab, index, v);
    }

    private View.OnClickListener createAccountTabListener(final LinearLayout targetPage, final TextView targetTab) {
        return v -> onAccountTabClick(targetPage, targetTab, v);
    }

    private void resetTabColors() {
        for (TextView tvi : tabLabels) {
            // Every label returns to the default color before the selected one is highlighted.
            tvi.setTextColor(ResourceHelper.getColor(hostActivity, R.color.tabDefaultColor));
        }
    }

    private void bindViews(View rootView) {
        tabBar = rootView.findViewById(R.id.tabBar);
        pageContainer = rootView.findViewById(R.id.pageContainer);
        settingsTabLabel = rootView.findViewById(R.id.tabSettings);
        accountTabLabel = rootView.findViewById(R.id.tabAccount);
    }

    private void hideAllPages() {
        // Uses GONE, so hidden pages take up no space in pageContainer.
        for (LinearLayout layout : tabContainers) layout.setVisibility(View.GONE);
    }

    private void configureWebView(WebView webView, String url, String body) {
        //獲取WebView的設置
        WebSettings webSettings = webView.getSettings();
        //設定User Agent
        String userAgent = webSettings.getUserAgentString();
        String ua = getString(R.string.u_package);
        String appVer = getString(R.string.i_version);
        // Joins the WebView's own agent and the package and version strings: "<agent>
        // <package>/<version>/1.10.94".
        String customUA = String.format("%s %s/%s/%s", userAgent, ua, appVer, "1.10.94");
        webSettings.setUserAgentString(customUA);
        //啟用JavaScript功能
        webSettings.setJavaScriptEnabled(true);
        //禁用表單資料保存功能(security)
        webSettings.setSaveFormData(false);
        //啟用DOM儲存功能
        webSettings.setDomStorageEnabled(true);
        //禁用文件系統存取功能(security)
        webSettings.setAllowFileAccess(false);
        //禁用縮放功能
        webSettings.setSupportZoom(false);
        //如果縮放功能開啟,啟用內建縮放控制項
        webSettings.setBuiltInZoomControls(true);
        //設定快取模式為不使用快取
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //啟用概述模式,以適應螢幕寬度
        webSettings.setLoadWithOverviewMode(true);
        //啟用寬屏模式,改善顯示效果
        webSettings.setUseWideViewPort(true);
        // Handles intent: URLs itself, hands other non-HTTP schemes to the system, and lets the
        // WebView load http and https URLs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //處理intent://協議
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        // Intent.URI_INTENT_SCHEME parses the intent: form, including any extras
                        // encoded in it.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            // Adding BROWSABLE and clearing component and selector restricts the
                            // launch to activities that accept browsable links, not a target named
                            // in the URL.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            PackageManager packageManager = context.getPackageManager();
                            // Resolves first so startActivity is only tried when a handler exists;
                            // otherwise the fallback URL is used.
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                                //關閉目前畫面,移除目前畫面的狀態
                                MainActivity c = (MainActivity) hostActivity;
                                // After handing off to the other app, removes this screen from
                                // MainActivity's back stack.
                                c.popBackStack();
                            } else {
                                // The fallback comes from the browser_fallback_url extra in the
                                // parsed intent, if present; if not, nothing is loaded.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null) view.loadUrl(fallbackUrl);
                            }
                            // Returning true keeps the WebView from trying to load the intent: URL
                            // itself.
                            return true;
                        }
                    } catch (Exception e) {
                        // If parsing or launching fails, the URL falls through to the default
                        // handling below.
                        CrashLog.logException(e);
                    }
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    //对于其他协议的URL，尝试通过系统处理
                    try {
                        // Schemes such as tel: or mailto: are given to whatever app handles
                        // ACTION_VIEW for them.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // If no activity handles the URI, the exception is logged and the default
                        // handling is used.
                        CrashLog.logException(e);
                    }
                }

                //呼叫父類別處理URL
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Routes the page's file inputs to the photo pickers.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
                // Kept until a picker result arrives; the deliver methods answer it and clear it.
                filePathCallback = valueCallback;

                FileChooserParams params = fileChooserParams;
                // Both modes offer images only.
                if(params.getMode() == FileChooserParams.MODE_OPEN){
                    // 單檔選擇器
                    singleFileLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(PickVisualMedia.ImageOnly.INSTANCE).build());
                } else if(params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE){
                    //多檔選擇器
                    multiFileLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(PickVisualMedia.ImageOnly.INSTANCE).build());
                } else {
                    // Modes other than open and open-multiple are answered at once with null so
                    // the page is not left waiting.
                    filePathCallback.onReceiveValue(null);
                }

                // True tells the WebView that the chooser request is being handled here.
                return true;
            }
        });
        // The first load is a POST, not a GET.
        postPayload(webView, url, body);
    }

    private void postPayload(WebView webView, String url, String payload) {
        // The payload must be non-null; placeholders are filled before UTF-8 encoding, and the
        // bytes become the request body.
        payload = applyTemplateParams(payload);
        byte[] postData = payload.getBytes(StandardCharsets.UTF_8);
        webView.postUrl(url, postData);
    }

    private String applyTemplateParams(String template) {
        // Some placeholders get fixed values and the others get form-encoded AppState fields; for
        // example, "os=%%os%%&a=%%appId%%" becomes "os=android&a=123driver".
        return template.replaceAll("%%openTarget%%", "1")
                .replaceAll("%%appId%%", "123driver")
                .replaceAll("%%vOpenTarget%%", HttpUtils.formEncode(AppState.gpsState))
                .replaceAll("%%vAppId%%", HttpUtils.formEncode(AppState.gpsText))
                .replaceAll("%%drvRole%%", HttpUtils.formEncode(AppState.pageFour))
                .replaceAll("%%mid%%", HttpUtils.formEncode(AppState.pageSix))
                .replaceAll("%%gprsno%%", HttpUtils.formEncode(AppState.pageSeven))
                .replaceAll("%%mvpn%%", HttpUtils.formEncode(AppState.pageFourteen))
                .replaceAll("%%carNo%%", HttpUtils.formEncode(AppState.pageTwelve))
                .replaceAll("%%fleet%%", HttpUtils.formEncode(AppState.pageTwo))
                .replaceAll("%%os%%", "android")
                .replaceAll("%%applicant%%", HttpUtils.formEncode(AppState.pageThree))
                .replaceAll("%%appVer%%", "1.10.94")
                .replaceAll("%%appCode%%", String.valueOf(1109410));
    }

    private static void goBackOnClick(WebView webView, View view) {
        // Does nothing when the page has no history.
        if (webView.canGoBack()) webView.goBack();
    }

    private void reloadTab(WebView webView, int i,View View) {
        // Re-posts instead of calling reload, so the placeholders are filled again with the
        // current AppState values.
        postPayload(webView, AppState.bookingList.get(i).url, AppState.bookingList.get(i).body);
    }

    private void onTabClick(LinearLayout targetPage, TextView targetTab, int i, View v) {
        hideAllPages();
        resetTabColors();
        targetPage.setVisibility(View.VISIBLE);
        targetTab.setTextColor(ResourceHelper.getColor(hostActivity, R.color.tabSelectedColor));
        // Stores the index so onResume and onSaveInstanceState reapply this tab.
        selectedTab = i;
    }

    private void onAccountTabClick(LinearLayout targetPage, TextView targetTab, View v) {
        hideAllPages();
        resetTabColors();
        targetPage.setVisibility(View.VISIBLE);
        // The account tab is highlighted with a fixed color, not the tabSelectedColor resource.
        targetTab.setTextColor(Color.parseColor("#007AFF"));
        selectedTab = 1;
        // Refreshes on each selection so the page shows current account data.
        accountPage.refresh();
    }

    private void registerFileLaunchers() {
        //註冊單檔選擇器
        singleFileLauncher = registerForActivityResult(
                new PickVisualMedia(),
                this::deliverSingleUri
        );
        // Set up like the single picker, but its result is a list.
        multiFileLauncher = registerForActivityResult(
                new PickMultipleVisualMedia(),
                this::deliverUriList
        );
    }

    private void deliverSingleUri(Uri uri) {
        // A null result means the user cancelled; the page still gets its null answer.
        if (uri == null) {
            if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else {
            ValueCallback callback = filePathCallback;
            // With no pending request, the picked image is dropped.
            if (callback == null) return;

            callback.onReceiveValue(new Uri[]{uri});
            // Cleared so a later result cannot answer the same request twice.
            filePathCallback = null;
        }
    }

    private void deliverUriList(List list) {
        if (list == null) {
            if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else {
            ValueCallback callback = filePathCallback;
            if (callback == null) return;

            // The WebView callback expects an array, so the picker's list is copied into one.
            Uri[] uriList = new Uri[list.size()];
            for (int i = 0; i < list.size(); i++) {
                uriList[i] = (Uri)list.get(i);
            }
            filePathCallback.onReceiveValue(uriList);
            filePathCallback = null;
        }
    }

    //依AppState.alarmEnabled切換taskManager狀態
    private void refreshTaskState() {
        // Powers on when alarms are enabled, and otherwise powers off with false.
        if (AppState.alarmEnabled) {
            taskManager.powerOn();
        } else {
            taskManager.powerOff(false);
        }
    }

    //實作DphTaskManager.PowerCutListener介面
    @Override
    public void onPowerCut() {
        // The callback is posted to the UI thread before the task manager is switched.
        getActivity().runOnUiThread(() -> {
            //觸發事件.
            refreshTaskState();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A task manager is obtained from MainActivity on every start.
        taskManager = ((MainActivity) getActivity()).createTaskManager();
    }

    //儲存Fragment狀態
    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // Read back in onViewStateRestored under the same key.
        b.putInt("navPosition", selectedTab);
    }

    //讓fragment跳頁
    public void selectTabByTitle(String title) {
        // Once the tabs exist, the title is matched against the label text; if several labels
        // match, the last one wins, and with no match the index is left unchanged.
        if (initialized) {
            for (int i = 0; i < tabLabels.length; i++) {
                if (tabLabels[i].getText().equals(title)) {
                    selectedTab = i;
                }
            }
        } else {
            // Before the tabs are built, this uses the same index scheme buildTabs will use; for
            // example, the title of bookingList entry 0 gives 2.
            if (title.equals("設定")) {
                selectedTab = 0;
            } else if (title.equals("帳號")) {
                selectedTab = 1;
            } else {
                for (int i = 0; i < AppState.bookingList.size(); i++) {
                    if (AppState.bookingList.get(i).title.equals(title)) {
                        selectedTab = i + 2;
                    }
                }
            }
        }
    }
}
