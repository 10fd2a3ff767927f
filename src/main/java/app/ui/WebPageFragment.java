package app.ui;

import app.config.AppState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.errors.CrashLog;
import app.resources.SessionListener;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageFragment extends Fragment {

    public WebPageFragment() {
    }

    // API 模式預設送出的 json 內容（info 與 uuid）
    private static JSONObject post(Activity activity) {
        // Builds {info: {...}, uuid}: info holds fixed app values, AppState fields and the map
        // position as strings, and uuid comes from preferences with an empty default.
        // JSONObject.put with a null value removes the key, so null AppState fields are left out.
        // A JSONException is only logged, and whatever was filled so far is returned.
        JSONObject post = new JSONObject();
        JSONObject info = new JSONObject();
        try {
            info.put("os", ResourceHelper.getString(activity, 2131886337));
            info.put("appCode", String.valueOf(1109410));
            info.put("appVer", "1.10.94");
            info.put("openTarget", "1");
            info.put("appId", "123driver");
            info.put("vOpenTarget", AppState.gpsState);
            info.put("vAppId", AppState.gpsText);
            info.put("mid", AppState.pageSix);
            info.put("carNo", AppState.pageTwelve);
            info.put("noMeter", AppState.agreeFlag);
            info.put("gprsno", AppState.pageSeven);
            info.put("applicant", AppState.pageThree);
            info.put("mvpn", AppState.pageFourteen);
            info.put("drvRole", AppState.pageFour);
            info.put("pin12", AppState.pageSixteen);
            info.put("drvSet", AppState.noticeText);
            info.put("pin10", AppState.pageFifteen);
            info.put("teamRole", AppState.tokenText);
            info.put("fleet", AppState.pageTwo);
            info.put("gpsy", String.valueOf(AppState.getMapLat()));
            info.put("gpsx", String.valueOf(AppState.getMapLng()));
            post.put("info", info);
            post.put("uuid", PrefsHelper.getString2(activity, PrefsHelper.dphVarsPref, "UUID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            CrashLog.logMessage(e.getMessage());
        }
        return post;
    }

    private Activity activity;
    /**
     * When set, closing pops the whole stack to the root instead of one screen.
     */
    private boolean needPopToRoot;

    // views
    private View rootView;
    private WebView webView;
    private TextView closeView;
    private TextView goBackView;
    private TextView reloadView;
    private TextView titleView;

    // data
    private String title;
    private String url;
    private String method;
    private String postData;
    private boolean zoomControlEnabled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        Bundle arg = getArguments();
        // Data is taken only when a url is present; otherwise method stays null, matches no branch
        // in loadContent, and nothing loads.
        if (arg != null && arg.getString("url") != null) {
            title = arg.getString("title");
            url = arg.getString("url");
            method = arg.getString("method");
            postData = arg.getString("postData");
            zoomControlEnabled = arg.getBoolean("zoomControl", false);
            needPopToRoot = arg.getBoolean("needPopToRoot", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated, so buttons are bound once while
        // content reloads on every call.
        if (rootView == null) {
            rootView = inflater.inflate(2131493066, container, false);
            webView = rootView.findViewById(R.id.wv_public);
            closeView = rootView.findViewById(R.id.tv_close);
            goBackView = rootView.findViewById(R.id.tv_backward);
            reloadView = rootView.findViewById(R.id.tv_reset);
            titleView = rootView.findViewById(R.id.tv_func_title);
            // bind button
            bindButtons();
        }
        titleView.setText(title);
        loadContent();
        return rootView;
    }

    private void bindButtons() {
        closeView.setOnClickListener(onCloseClick);
        closeView.setCompoundDrawablesWithIntrinsicBounds(2131231140, 0, 0, 0);
        reloadView.setOnClickListener(onReloadClick);
        reloadView.setCompoundDrawablesWithIntrinsicBounds(2131231136, 0, 0, 0);
        goBackView.setOnClickListener(onBackClick);
        goBackView.setCompoundDrawablesWithIntrinsicBounds(2131231135, 0, 0, 0);
    }

    private void onCloseClicked(View view) {
        handleBackPress();
    }

    private void onReloadClicked(View view) {
        loadContent();
    }

    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back steps through the WebView's own history and does nothing when that history is
            // empty.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    };

    View.OnClickListener onCloseClick = v -> onCloseClicked(v);
    View.OnClickListener onReloadClick = v -> onReloadClicked(v);

    private void handleBackPress() {
        // Closing acts only when the host activity implements SessionListener.
        if (needPopToRoot && activity instanceof SessionListener) {
            ((SessionListener) activity).popToRoot();
        } else if (activity instanceof SessionListener) {
            ((SessionListener) activity).popBack();
        }
    }

    private void loadContent() {
        WebSettings settings = webView.getSettings();
        String userAgentSuffix = String.format(" %s/%s/%s", getString(2131886114), getString(2131886112), "1.10.94");
        String userAgent = settings.getUserAgentString();
        // The endsWith check keeps reloads and view recreation from appending the suffix again.
        if (userAgent == null || !userAgent.endsWith(userAgentSuffix)) {
            settings.setUserAgentString(userAgent + userAgentSuffix);
        }
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(zoomControlEnabled);
        settings.setBuiltInZoomControls(true);
        // Pages are always fetched from the network, bypassing the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
// 在這邊判斷跳轉的頁面連結，進行對應的動作，以下是處理 "Android Intent"
                if (url.startsWith("intent://") == false) {
                    // http and https links stay in the WebView; any other scheme, e.g. tel:, is
                    // sent to an external app as ACTION_VIEW.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
// 如果是"http"或"https"的連結的話，webView原本的作法即可(網頁載入)
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                            return true;
                        } catch (Exception ex) {
                            // If starting the activity throws, the error is logged and the link
                            // falls through to the default handling at the end.
                            CrashLog.logException(ex);
                        }
                    }
                } else {
// 判斷是"Android Intent"的連結
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            // The intent is launched and this page popped only when an activity
                            // resolves; otherwise the browser_fallback_url extra, if present,
                            // loads in this WebView.
                            if (info != null) {
                                context.startActivity(intent);
                                if (activity instanceof SessionListener) {
                                    ((SessionListener) activity).popBack();
                                }
                            } else {
                                // 從 fallbackUrl 載入url網址
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null) {
                                    view.loadUrl(fallbackUrl);
                                }
                            }
                            return true;
                        }
                    } catch (Exception ex) {
                        CrashLog.logException(ex);
                    }
                }
// 繼續執行onPageFinished的內容來完成網頁載入動作
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        if ("POST".equals(method)) {
            // POST sends postData as the UTF-8 bytes of the request body.
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method)) {
            webView.loadUrl(url);
        } else if ("GET_WITH_REPLACE_DATA".equals(method)) {
            String targetUrl = replaceTemplateTokens(url);
            webView.loadUrl(targetUrl);
        } else if ("API".equals(method)) {
            JSONObject postPar = null;
            // The literal DEFAULT selects the standard info/uuid payload; any other value is
            // parsed as JSON, and on a parse error postPar stays null and is passed on as null.
            if (postData.equals("DEFAULT")) {
                postPar = post(activity);
            } else {
                try {
                    postPar = new JSONObject(postData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new ApiRequestTask(activity, url, postPar, new TaskCallback() {
                public void loadHtml(String html) {
                    // The response HTML is rendered with the request URL as base, so relative
                    // links in it resolve against that URL.
                    webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", "");
                }

                @Override
                public void onSuccess(Object result) {
                    loadHtml((String) result);
                }

                @Override
                public void onFail(String message) {
                }
            }).execute();
        }
    }

    /**
     * Each %%name%% token becomes a fixed value or an AppState field, e.g. ?fleet=%%fleet%% with
     * pageTwo set to A1 becomes ?fleet=A1. replaceAll treats the replacement as regex replacement
     * text, so a $ or backslash in a value is interpreted specially.
     */
    private String replaceTemplateTokens(String url) {
        url = url.replaceAll("%%openTarget%%", "1");
        url = url.replaceAll("%%appId%%", "123driver");
        url = url.replaceAll("%%vOpenTarget%%", AppState.gpsState);
        url = url.replaceAll("%%vAppId%%", AppState.gpsText);
        url = url.replaceAll("%%drvRole%%", AppState.pageFour);
        url = url.replaceAll("%%drvSet%%", AppState.noticeText);
        url = url.replaceAll("%%mid%%", AppState.pageSix);
        url = url.replaceAll("%%gprsno%%", AppState.pageSeven);
        url = url.replaceAll("%%mvpn%%", AppState.pageFourteen);
        url = url.replaceAll("%%carNo%%", AppState.pageTwelve);
        url = url.replaceAll("%%fleet%%", AppState.pageTwo);
        url = url.replaceAll("%%pin10%%", AppState.pageFifteen);
        url = url.replaceAll("%%pin12%%", AppState.pageSixteen);
        url = url.replaceAll("%%os%%", "android");
        url = url.replaceAll("%%applicant%%", AppState.pageThree);
        url = url.replaceAll("%%appVer%%", "1.10.94");
        url = url.replaceAll("%%appCode%%", String.valueOf(1109410));
        return url;
    }

}
