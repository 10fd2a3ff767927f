package app.api;

import app.config.AppState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalsalix.onedrv.onedrive.R;

import app.errors.CrashLog;
import app.resources.SessionListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewHelper {

    public static JSONObject buildInfoJson(Context context) {

        // Result shape is {"info": {...}, "uuid": ...}; every info value is read from AppState at
        // call time.
        JSONObject root = new JSONObject();

        JSONObject info = new JSONObject();

        try {

            info.put("os", ResourceHelper.getString(context, R.string.template_app_os));

            info.put("appCode", String.valueOf(1109410));

            info.put("appVer", "1.10.94");

            info.put("openTarget", "1");

            info.put("appId", "YOUR_APP_ID");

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

            // gpsy carries the map latitude and gpsx the longitude, both as decimal strings.
            info.put("gpsy", String.valueOf(AppState.getMapLat()));

            info.put("gpsx", String.valueOf(AppState.getMapLng()));

            root.put("info", info);

            // The UUID is read from the dphVarsPref store, defaulting to an empty string.
            root.put("uuid", PrefsHelper.getString2(
                    context,
                    PrefsHelper.dphVarsPref,
                    "UUID",
                    ""));

        } catch (JSONException e) {

            // On a JSON error the partly built root is still returned; if the failure happened
            // before info was put into root, the result has no info entry.
            e.printStackTrace();

            CrashLog.logMessage(e.getMessage());
        }

        return root;
    }

    public static String replaceTemplatePlaceholders(String template) {

        // replaceAll treats each marker as a regular expression and each value as Matcher
        // replacement syntax, so a '$' or '\' inside an AppState value that reaches a match is
        // interpreted rather than copied. Markers with no match leave the template unchanged.
        // %%drvRole%% is replaced twice; the second pass finds nothing left. %%os%% gets the
        // literal android here, while buildInfoJson reads os from a string resource.
        return template.replaceAll(
                        "%%openTarget%%",
                        "1")
                .replaceAll(
                        "%%appId%%",
                        "YOUR_APP_ID")
                .replaceAll(
                        "%%vOpenTarget%%",
                        AppState.gpsState)
                .replaceAll(
                        "%%vAppId%%",
                        AppState.gpsText)
                .replaceAll(
                        "%%drvRole%%",
                        AppState.pageFour)
                .replaceAll(
                        "%%mid%%",
                        AppState.pageSix)
                .replaceAll(
                        "%%gprsno%%",
                        AppState.pageSeven)
                .replaceAll(
                        "%%mvpn%%",
                        AppState.pageFourteen)
                .replaceAll(
                        "%%carNo%%",
                        AppState.pageTwelve)
                .replaceAll(
                        "%%fleet%%",
                        AppState.pageTwo)
                .replaceAll(
                        "%%pin10%%",
                        AppState.pageFifteen)
                .replaceAll(
                        "%%pin12%%",
                        AppState.pageSixteen)
                .replaceAll(
                        "%%teamRole%%",
                        AppState.tokenText)
                .replaceAll(
                        "%%drvRole%%",
                        AppState.pageFour)
                .replaceAll(
                        "%%os%%",
                        "android")
                .replaceAll(
                        "%%applicant%%",
                        AppState.pageThree)
                .replaceAll(
                        "%%appCode%%",
                        String.valueOf(1109410))
                .replaceAll(
                        "%%appVer%%",
                        "1.10.94")
                .replaceAll(
                        "%%drvSet%%",
                        AppState.noticeText);
    }

    public static void setupWebView(
            Activity activity,
            WebView webView) {

        WebSettings webSettings = webView.getSettings();

        // The suffix has the form ' company/name/version', built from two string resources and the
        // fixed version.
        String userAgentSuffix = String.format(
                " %s/%s/%s",
                activity.getString(R.string.app_company),
                activity.getString(R.string.app_name_),
                "1.10.94");
        // The endsWith check keeps repeat calls on the same WebView from appending the suffix
        // twice.
        if (!webSettings.getUserAgentString().endsWith(userAgentSuffix)) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgentSuffix);
        }

        webSettings.setJavaScriptEnabled(true);

        webSettings.setSaveFormData(false);

        webSettings.setDomStorageEnabled(true);

        // Blocks file system access from the WebView; android_asset and android_res URLs are not
        // affected.
        webSettings.setAllowFileAccess(false);

        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(true);

        // Every load goes to the network; cached copies are not used.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!url.startsWith("intent://")) {

                    if (url.startsWith("http://")
                            || url.startsWith("https://")) {

                        // The default WebViewClient returns false here, so the WebView loads the
                        // page itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }


                    try {

                        // Other schemes, for example tel: or mailto:, are sent to whatever app
                        // handles them; if none does, startActivity throws, the error is logged
                        // and the URL falls through to super.
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        // NEW_TASK lets the target start outside this activity's task; SINGLE_TOP
                        // reuses the target if it is already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        activity.startActivity(intent);

                        return true;

                    } catch (Exception e) {
                        CrashLog.logException(e);
                    }

                } else {

                    try {

                        Context context = view.getContext();

                        Intent intent = Intent.parseUri(
                                url,
                                Intent.URI_INTENT_SCHEME);

                        if (intent != null) {

                            // Adding BROWSABLE and clearing component and selector means only
                            // activities whose intent filters accept browsable intents can match,
                            // not one the page names directly; removing the grant flags keeps the
                            // page from passing URI permissions along.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(intent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                            PackageManager packageManager =
                                    context.getPackageManager();

                            // MATCH_DEFAULT_ONLY limits the lookup to activities that also declare
                            // CATEGORY_DEFAULT, matching what startActivity would pick.
                            ResolveInfo info = packageManager.
                                    resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            if (info != null) {

                                context.startActivity(intent);

                            } else {

                                // With no handler installed, the page's browser_fallback_url extra
                                // is loaded in this WebView instead.
                                view.loadUrl(intent.
                                        getStringExtra("browser_fallback_url"));
                            }
                            // The activity is told the link was consumed, whether an app opened or
                            // the fallback loaded.
                            if (activity instanceof SessionListener) {
                                ((SessionListener) activity).onIntentHandled();
                            }
                            return true;
                        }

                    } catch (Exception e) {

                        CrashLog.logException(e);
                    }

                }


                // Reached after a caught exception in either branch; the WebView then handles the
                // URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(
                new WebChromeClient() {
                });

    }

}
