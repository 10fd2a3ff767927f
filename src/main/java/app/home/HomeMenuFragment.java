/*
 * Builds and shows a three-column grid menu, a banner, a message line, a guide button and two
 * switches, then routes each grid tap by its item key to another fragment, a web page, the system
 * notification settings or a tab jump. onCreateView inflates the binding that every setup method
 * dereferences. onViewCreated then wires the guide button and switches, registers observers,
 * attaches the adapter and finally posts the menu list. Menu entries and banner texts travel
 * through three LiveData fields, so the views change only in observers bound to the view
 * lifecycle. The switches write both AppState globals and preferences.
 */
package app.home;

import app.spotzone.SpotZoneFragment;

import app.databinding.SettingsListBinding;

import app.functions.AppFunctions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;

import app.dialog.MessageDialogs;

import app.ui.WebPageFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.api.PrefsHelper;
import app.api.WebViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.score.DrvScoreTask;
import app.score.ScoreMessage;

import app.command.AppCommands;

import org.greenrobot.eventbus.EventBus;

import app.settings.SpecialtySettingsFragment;

import app.driver3.ZoneFragment;

import app.nortalia.NortaLiaFragment;

import app.promote.PromoteFeeFragment;

import app.revenue.RevenueFragment;

import app.service.ServiceFragment;

import app.wallet.WalletFragment;

import app.config.AppState;

public class HomeMenuFragment extends Fragment {
    /**
     * Set in onCreateView and read by every setup and display method, so none of them may run
     * before the view is inflated.
     */
    private SettingsListBinding binding;
    /**
     * Raw-typed LiveData holders: iconTextData carries the score title to showBanner and
     * messageData carries the score body to showMessage. The observers cast the values to String,
     * so only strings may be posted.
     */
    private final MutableLiveData iconTextData = new MutableLiveData();
    private final MutableLiveData messageData = new MutableLiveData();
    /**
     * Carries the list from buildMenuItems to the adapter; the observer casts it to a List of
     * MenuItem entries.
     */
    private final MutableLiveData menuItemsData = new MutableLiveData();

    /**
     * The order of additions is the grid order. airZone, spotZone and promoteFee appear only when
     * a session exists and its state for that function is not FUNCTION_GONE, wallet depends on a
     * feature flag, and the rest are always added. With no session, no HSR id and the wallet flag
     * off, the list is revenue, 176chat, middleFee, myProject, tutorial, notification and skill,
     * seven entries.
     */
    private ArrayList buildMenuItems() {
        ArrayList arrayList = new ArrayList();
        AppFunctions mqttSession = AppState.getMqttSession();
        if (mqttSession != null && !mqttSession.getAirState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
            arrayList.add(new MenuItem("airZone", "空排點查詢", R.drawable.ic_air));
        }
        if (mqttSession != null && !mqttSession.getSpotState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
            arrayList.add(new MenuItem("spotZone", "實體班點", R.drawable.ic_spot));
        }
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // svcIds is stored as a JSON array string. The default "[]" gives an empty loop,
                // and malformed JSON is caught below, so the later fixed entries are still added.
                JSONArray jSONArray = new JSONArray(PrefsHelper.getString2(activity, PrefsHelper.hsrDataPref, "svcIds", "[]"));
                for (int i = 0; i < jSONArray.length(); i++) {
                    // One nortaLia entry is added per matching element, so an array holding "HSR"
                    // twice yields two entries.
                    if (jSONArray.optString(i, "").equals("HSR")) {
                        arrayList.add(new MenuItem("nortaLia", "高鐵排班", R.drawable.ic_hsr));
                    }
                }
            }
        } catch (JSONException unused) {
        }
        arrayList.add(new MenuItem("revenue", "營收", R.drawable.ic_revenue));
        if (FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_FUNCTION_WALLET)) {
            arrayList.add(new MenuItem("wallet", "司機錢包", R.drawable.ic_wallet));
        }
        arrayList.add(new MenuItem("176chat", "176一起聊", R.drawable.ic_176chat));
        arrayList.add(new MenuItem("middleFee", "介紹獎金", R.drawable.ic_middlefee));
        arrayList.add(new MenuItem("myProject", "我的方案", R.drawable.ic_myproject));
        if (mqttSession != null && !mqttSession.getPromoteState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
            arrayList.add(new MenuItem("promoteFee", "增收入影片", R.drawable.ic_promote));
        }
        arrayList.add(new MenuItem("tutorial", "增收入手冊", R.drawable.ic_tutorial));
        arrayList.add(new MenuItem("notification", "背景通知設定", R.drawable.ic_notification));
        arrayList.add(new MenuItem("skill", "接派專長", R.drawable.ic_skill));
        return arrayList;
    }

    private void setupGrid() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Three columns per row. The click listener and the list observer both go through this one
        // adapter, so an early return for a missing context leaves the grid empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        this.binding.list.setHasFixedSize(true);
        this.binding.list.setLayoutManager(gridLayoutManager);
        MenuAdapter menuAdapter = new MenuAdapter();
        menuAdapter.setOnItemClickListener((view, i, menuItem) -> onMenuItemClick(view, i, (MenuItem) menuItem));
        this.binding.list.setAdapter(menuAdapter);
        // Tied to the view lifecycle, so submissions stop when the view is destroyed; submitList
        // lets the adapter diff the new list against the one shown.
        this.menuItemsData.observe(getViewLifecycleOwner(), items -> menuAdapter.submitList((List) items));
    }

    private void observeData() {
        // The observers are registered before the task starts, so the values posted from onSuccess
        // reach showBanner and showMessage.
        this.iconTextData.observe(getViewLifecycleOwner(), text -> showBanner((String) text));
        this.messageData.observe(getViewLifecycleOwner(), text -> showMessage((String) text));
        if (getContext() == null) {
            return;
        }
        new DrvScoreTask(getContext(), new TaskCallback<ScoreMessage>() {
            @Override
            public void onSuccess(ScoreMessage scoreMessage) {
                // postValue hands the value to the main thread, so this callback works whichever
                // thread delivers it.
                iconTextData.postValue(scoreMessage.getTitle());
                messageData.postValue(scoreMessage.getBody());
            }

            @Override
            public void onFail(String str) {
            }
        }).execute();
    }

    private void openSkillOrPage(MainActivity mainActivity) {
        // The role check comes first. Either it or the flag opens ServiceFragment, and
        // SpecialtySettingsFragment opens only when both fail.
        if (AppState.getMqttSession().isRoleTen()) {
            mainActivity.showFragment(new ServiceFragment());
        } else if (FeatureChecker.isEnabled(FeatureFlag.USE_DPH_FUNCTION_123_SKILL)) {
            mainActivity.showFragment(new ServiceFragment());
        } else {
            mainActivity.showFragment(new SpecialtySettingsFragment());
        }
    }

    private void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Opens the per-app notification settings screen. The package is passed under both the
        // older extra names and the platform extra key, so the screen can find this app on
        // different Android versions.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.addFlags(268435456);
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        startActivity(intent);
    }

    private void showBanner(String str) {
        // An empty text hides the banner; a non-empty one is shown with the bell icon in front, so
        // "abc" becomes a space carrying the icon span followed by "abc".
        if (str.isEmpty()) {
            this.binding.titleFive.setVisibility(8);
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append((CharSequence) " ").append((CharSequence) str);
        // The leading space is replaced by the bell icon.
        spannableStringBuilder.setSpan(new ImageSpan(context, R.drawable.icon_bell_green), 0, 1, 18);
        this.binding.titleFive.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        this.binding.titleFive.setVisibility(0);
    }

    private void showMessage(String str) {
        // Follows the same empty-hides rule as showBanner, for the plain message line.
        if (str.isEmpty()) {
            this.binding.titleFour.setVisibility(8);
            return;
        }
        this.binding.titleFour.setText(str);
        this.binding.titleFour.setVisibility(0);
    }

    private void enableNotificationAndOpen(MainActivity mainActivity) {
        // Writing the flag first means the next tap on the notification entry skips the
        // explanation dialog and goes straight to settings.
        PrefsHelper.putBoolean(mainActivity, PrefsHelper.dphVarsPref, "firstIncomeBgNotification", true);
        openNotificationSettings(mainActivity);
    }

    private static void openNoMeterGuide(Context context, View view) {
        // The URL and the POST body template come from preferences, and missing preferences give
        // empty strings. WebViewHelper fills the placeholders in the body before it is handed to
        // WebPageFragment.
        String string = PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "noMeterGuideUrl", "");
        String string2 = PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "noMeterGuideData", "");
        Fragment webPageFragment = new WebPageFragment();
        String replaceTemplatePlaceholders = WebViewHelper.replaceTemplatePlaceholders(string2);
        Bundle bundle = new Bundle();
        bundle.putString("url", string);
        bundle.putString("method", "POST");
        bundle.putString("postData", replaceTemplatePlaceholders);
        webPageFragment.setArguments(bundle);
        // The page opens only when the context is MainActivity; otherwise the built fragment is
        // dropped.
        if (context instanceof MainActivity) {
            ((MainActivity) context).showFragment(webPageFragment);
        }
    }

    private static void setAutoBid(Context context, CompoundButton compoundButton, boolean z) {
        // Keeps the global and the stored value in step; setupAutoSwitches reads auto_bid_on back
        // into AppState.autoAccept the next time the view is created.
        AppState.autoAccept = z;
        PrefsHelper.putBoolean(context, PrefsHelper.dphVarsPref, "auto_bid_on", AppState.autoAccept);
    }

    private static void setAutoOverlay(Context context, CompoundButton compoundButton, boolean z) {
        // Updates the global refresh state and stores it under auto_overlay; setupAutoSwitches
        // takes the switch's starting position from AppState.isRefreshEnabled.
        AppState.setRefreshEnabled(z);
        PrefsHelper.putBoolean(context, PrefsHelper.dphVarsPref, "auto_overlay", z);
    }

    private void onMenuItemClick(View view, int i, MenuItem menuItem) {
        // Every branch needs MainActivity to show fragments, so taps are ignored under any other
        // host. The keys match those set in buildMenuItems, and an unknown key falls to default
        // and does nothing.
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        AppFunctions mqttSession = AppState.getMqttSession();
        MainActivity mainActivity = (MainActivity) getActivity();
        String key = menuItem.getKey();
        switch (key) {
            case "myProject": {
                // appendQueryParameter encodes each AppState value, so values with spaces or
                // symbols still form a valid URL; the page loads with GET.
                Uri.Builder buildUpon = Uri.parse("https://portal.example/DrvWalletInvited/MyPakPortal").buildUpon();
                buildUpon.appendQueryParameter("mid", AppState.pageSix);
                buildUpon.appendQueryParameter("pin12", AppState.pageSixteen);
                buildUpon.appendQueryParameter("drvSet", AppState.noticeText);
                buildUpon.appendQueryParameter("InternalCarno", AppState.pageTwelve);
                Bundle bundle = new Bundle();
                bundle.putString("url", buildUpon.toString());
                bundle.putString("method", "GET");
                WebPageFragment webPageFragment = new WebPageFragment();
                webPageFragment.setArguments(bundle);
                mainActivity.showFragment(webPageFragment);
                return;
            }
            case "spotZone":
                // FUNCTION_ALERT shows the session's alert text instead of opening the screen, and
                // any other state opens it. The same rule applies to airZone, promoteFee and
                // skill.
                if (mqttSession.getSpotState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                    AppFunctions.createAlertDialog(mainActivity, mqttSession.getAlertText()).show();
                    return;
                } else {
                    mainActivity.showFragment(new SpotZoneFragment());
                    return;
                }
            case "airZone":
                if (mqttSession.getAirState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                    AppFunctions.createAlertDialog(mainActivity, mqttSession.getAlertText()).show();
                    return;
                } else {
                    mainActivity.showFragment(new ZoneFragment());
                    return;
                }
            case "middleFee": {
                // Follows the same pattern as myProject, with a fixed version parameter and no
                // InternalCarno.
                Uri.Builder buildUpon2 = Uri.parse("https://portal.example/drvwalletinvited/portal").buildUpon();
                buildUpon2.appendQueryParameter("mid", AppState.pageSix);
                buildUpon2.appendQueryParameter("pin12", AppState.pageSixteen);
                buildUpon2.appendQueryParameter("drvSet", AppState.noticeText);
                buildUpon2.appendQueryParameter("version", "20250217");
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", buildUpon2.toString());
                bundle2.putString("method", "GET");
                WebPageFragment webPageFragment2 = new WebPageFragment();
                webPageFragment2.setArguments(bundle2);
                mainActivity.showFragment(webPageFragment2);
                return;
            }
            case "nortaLia": {
                // fetchPeriod defaults to 10 when nothing is stored and is passed to the fragment
                // along with the fixed svcId.
                int i2 = PrefsHelper.getInt2(mainActivity, PrefsHelper.hsrDataPref, "fetchPeriod", 10);
                NortaLiaFragment nortaLiaFragment = new NortaLiaFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("svcId", "HSR");
                bundle3.putInt("fetchPeriod", i2);
                nortaLiaFragment.setArguments(bundle3);
                mainActivity.showFragment(nortaLiaFragment);
                return;
            }
            case "wallet":
                mainActivity.showFragment(new WalletFragment());
                return;
            case "tutorial": {
                // The payload names the tab to open. The command is posted on the default EventBus
                // and is handled by whatever subscribes to it, not here.
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("tab", "手冊");
                } catch (JSONException unused) {
                }
                EventBus.getDefault().post(AppCommands.jumpTab("setting", jSONObject));
                return;
            }
            case "promoteFee":
                // promoteFee and skill re-check the session here and do nothing without one.
                if (mqttSession == null) {
                    return;
                }
                if (mqttSession.getPromoteState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                    AppFunctions.createAlertDialog(mainActivity, mqttSession.getAlertText()).show();
                    return;
                } else {
                    mainActivity.showFragment(new PromoteFeeFragment());
                    return;
                }
            case "notification":
                // The first tap shows the explanation dialog, and only its button sets
                // firstIncomeBgNotification. If the dialog is closed without that button, the flag
                // stays false and the dialog shows again next time.
                if (PrefsHelper.getBoolean2(mainActivity, PrefsHelper.dphVarsPref, "firstIncomeBgNotification", false)) {
                    openNotificationSettings(mainActivity);
                    return;
                } else {
                    MessageDialogs.showMessageWithButton(mainActivity, "提示", "手機App 處於背景，如沒開通知權限，就看不到派單。尤其常駐通知權限(每個品牌名稱可能不一樣)，記得要開啟通知。\n如果沒打開，會導致通知不會彈出顯示，建議通知內的選項都開啟，避免訊息沒看到。\n如果是班出，沒看到或沒按鍵前往，就會被除班，還會被停排班。請特別注意。\n", "前往設定",
                            () -> enableNotificationAndOpen(mainActivity)).show();
                    return;
                }
            case "revenue":
                mainActivity.showFragment(new RevenueFragment());
                return;
            case "176chat":
                try {
                    // A parse failure is swallowed and the tap does nothing.
                    startActivity(Intent.parseUri("https://yurl.tw/link/176chat", 1));
                    return;
                } catch (URISyntaxException unused2) {
                    return;
                }
            case "skill":
                if (mqttSession == null) {
                    return;
                }
                if (mqttSession.getSkillState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
                    AppFunctions.createAlertDialog(mainActivity, mqttSession.getAlertText()).show();
                    return;
                } else {
                    openSkillOrPage(mainActivity);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The guide button shows only when the no-meter flag is on and AppState.agreeFlag is exactly
     * "Y". In both other cases it is hidden and gets no click listener from here.
     */
    private void setupGuideButton() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_FUNCTION_NO_METER_GUIDE)) {
            this.binding.titleTwo.setVisibility(8);
        } else if (AppState.agreeFlag.equals("Y")) {
            this.binding.titleTwo.setVisibility(0);
            this.binding.titleTwo.setOnClickListener(view -> openNoMeterGuide(context, view));
        } else {
            this.binding.titleTwo.setVisibility(8);
        }
    }

    private void setupAutoSwitches() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Without the flag only switchSecond is hidden. switchFirst is still set up.
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_FUNCTION_SWITCH_AUTO_BID)) {
            this.binding.switchSecond.setVisibility(8);
        } else {
            // Loads the stored choice into the global, so the switch and AppState.autoAccept agree
            // before any tap.
            AppState.autoAccept = PrefsHelper.getBoolean2(context, PrefsHelper.dphVarsPref, "auto_bid_on", false);
            // Detach the listener while restoring the saved state.
            this.binding.switchSecond.setOnCheckedChangeListener(null);
            this.binding.switchSecond.setChecked(AppState.autoAccept);
            this.binding.switchSecond.setOnCheckedChangeListener((compoundButton, z) -> setAutoBid(context, compoundButton, z));
        }
        boolean isRefreshEnabled = AppState.isRefreshEnabled();
        // Cleared for the same reason as switchSecond: setChecked would otherwise call
        // setAutoOverlay and rewrite the stored value with the one just read.
        this.binding.switchFirst.setOnCheckedChangeListener(null);
        this.binding.switchFirst.setChecked(isRefreshEnabled);
        this.binding.switchFirst.setOnCheckedChangeListener((compoundButton, z) -> setAutoOverlay(context, compoundButton, z));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        this.binding = SettingsListBinding.inflate(layoutInflater, viewGroup, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The observers and the grid observer must be registered before the menu list is posted.
        // The menu is rebuilt on each view creation, so session and flag changes since the last
        // visit take effect.
        setupGuideButton();
        setupAutoSwitches();
        observeData();
        setupGrid();
        this.menuItemsData.postValue(buildMenuItems());
    }
}
