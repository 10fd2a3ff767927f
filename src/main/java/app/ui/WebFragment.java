/*
 * Shows a web page in a WebView inside a fragment hosted by MainActivity, with close, back and
 * reload buttons. onAttach stores the activity, onCreate reads the URL and memberInfo flag from
 * the arguments and registers the photo-picker launchers, and onCreateView inflates the layout
 * once and then calls setupWebView on every call. setupWebView configures the WebView, keeps http
 * and https links inside it, hands other schemes to external apps, and loads the URL, with
 * AppState values appended when memberInfo is set. Page file inputs are answered through the
 * system photo picker, and the pending filePathCallback is cleared after each answer.
 */
package app.ui;

import app.config.AppState;
import app.errors.CrashLog;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;

import androidx.activity.result.contract.PickMultipleVisualMedia;
import androidx.activity.result.contract.PickVisualMedia;

import java.util.List;

public class WebFragment extends Fragment {
    String url = "";
    boolean memberInfo = false;
    private WebView webView;
    private MainActivity activity;
    private View rootView;
    /**
     * Pending WebView file-chooser callback, set in onShowFileChooser; null means no chooser is
     * waiting for an answer.
     */
    private ValueCallback filePathCallback;

    TextView closeButton;
    TextView backButton;
    TextView reloadButton;

    private ActivityResultLauncher multiFilePicker,imagePicker;

    /**
     * The Activity Result API requires registration before the fragment is started, which is why
     * this runs from onCreate.
     */
    private void initLaunchers(){
        imagePicker = registerForActivityResult(new PickVisualMedia() ,this::onSingleFileResult);
        multiFilePicker = registerForActivityResult(new PickMultipleVisualMedia() ,this::onMultiFileResult);
    }

    // Driver and device details are appended only when memberInfo is set
    private Uri buildUrl(String url){
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (memberInfo){
            builder.appendQueryParameter("appId", "YOUR_APP_ID");
            builder.appendQueryParameter("mid", AppState.pageSix);
            builder.appendQueryParameter("gpsx", String.valueOf(AppState.lngValue));
            builder.appendQueryParameter("gpsy", String.valueOf(AppState.latValue));
            builder.appendQueryParameter("OSType", "android");
            builder.appendQueryParameter("appVer", "1.10.94");
            builder.appendQueryParameter("fleet", AppState.pageTwo);
            builder.appendQueryParameter("carno", AppState.pageTwelve);
            builder.appendQueryParameter("mvpn", AppState.pageFourteen);
            builder.appendQueryParameter("drv_role", AppState.pageFour);
            builder.appendQueryParameter("pin10", AppState.pageFifteen);
            builder.appendQueryParameter("pin12", AppState.pageSixteen);
        }
        return builder.build();
    }

    private void leaveActivity(){
        activity.popBackStack();
    }

    /**
     * A null Uri means the picker was dismissed; the WebView still receives null so later file
     * inputs on the page keep working.
     */
    private void onSingleFileResult(Uri o) {
        if(filePathCallback == null) return;

        if(o == null){
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        if(filePathCallback == null) return;

        Uri[] results = {o};
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    /**
     * Each element is cast to Uri and copied in order; an empty selection yields an empty array
     * rather than null.
     */
    private void onMultiFileResult(List list) {
        if(filePathCallback == null) return;

        if(list == null){
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        Uri[] results = new Uri[list.size()];
        for(int i=0 ; i < list.size() ; i++){
            results[i] = (Uri) list.get(i);
        }

        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    private void onCloseClick(View v){
        leaveActivity();
    }

    View.OnClickListener closeClickListener =  v -> onCloseClick(v);

    private void onReloadClick(View v){
        // Reload reruns the whole setup, so settings and clients are reapplied and the built URL,
        // with fresh AppState values, is loaded again.
        setupWebView();
    }

    View.OnClickListener reloadClickListener =  v -> onReloadClick(v);

    /**
     * Always enables memberInfo; use newInstanceWithMemberInfo to choose.
     */
    public static WebFragment newInstance(String url) {

        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("memberInfo", true);
        f.setArguments(args);

        return f;
    }


    public static WebFragment newInstanceWithMemberInfo(String url, boolean memberInfo) {

        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("memberInfo", memberInfo);
        f.setArguments(args);

        return f;
    }

    private void bindButtons(){
        closeButton.setOnClickListener(closeClickListener);
        reloadButton.setOnClickListener(reloadClickListener);
        reloadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refresh, 0, 0, 0);

        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only walks the WebView history; on the first page it does nothing and does
                // not close the fragment.
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }
        };
        backButton.setOnClickListener(backClickListener);

        backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_previous, 0, 0, 0);
    }

    private void setupWebView(){

        WebSettings settings = webView.getSettings();
        // For example, the suffix is " name/id/1.10.94". The endsWith check stops it being
        // appended again each time setupWebView runs on view creation or reload.
        String userAgentSuffix = String.format(" %s/%s/%s", getString(R.string.applicationName), getString(R.string.appId),  "1.10.94");
        if (!settings.getUserAgentString().endsWith(userAgentSuffix)) {
            settings.setUserAgentString(settings.getUserAgentString() + userAgentSuffix);
        }
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        // Every load goes to the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final boolean OVERRIDE_WITH_CONFIG = true;

                if(url.startsWith("intent://")){
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            context.startActivity(intent);
                            activity.popBackStack();
                            return OVERRIDE_WITH_CONFIG;
                        }
                    } catch (Exception e) {
                        // If parsing or starting fails, or parseUri yields null, control falls
                        // through to the default handling at the end.
                        CrashLog.logException(e);
                    }
                }else if(url.startsWith("http://") || url.startsWith("https://")){
                    // Web links stay inside this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    // Other schemes (tel:, mailto:, market: ...) are handed to external apps
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return OVERRIDE_WITH_CONFIG;
                    } catch (Exception e) {
                        // For example, when no app handles the scheme, the exception is logged and
                        // the default handling below is used.
                        CrashLog.logException(e);
                    }
                }

                // WebViewClient's default returns false, so the WebView tries to load the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                // Replaces any earlier pending callback.
                WebFragment.this.filePathCallback = filePathCallback;

                // Both picker modes are limited to images, whatever types the page accepts; any
                // other mode is answered with null at once.
                if(fileChooserParams.getMode() == FileChooserParams.MODE_OPEN)
                    imagePicker.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                else if(fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE)
                    multiFilePicker.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                else
                    filePathCallback.onReceiveValue(null);

                // Returning true means this fragment owns the callback, so every branch must
                // eventually call onReceiveValue.
                return true;
            }
        });

        Uri uri = buildUrl(url);

        webView.loadUrl(uri.toString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException unless the host is MainActivity, which leaveActivity
        // and the URL handlers rely on.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, url stays empty and memberInfo stays false.
        if (args != null){
            this.url = args.getString("url");
            this.memberInfo = args.getBoolean("memberInfo");
        }

        initLaunchers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation and button binding happen once, while
        // setupWebView still runs on every call.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);

            webView = rootView.findViewById(R.id.webView);

            closeButton = rootView.findViewById(R.id.textView_close);
            backButton = rootView.findViewById(R.id.textView_back);
            reloadButton = rootView.findViewById(R.id.textView_reload);

            bindButtons();
        }

        setupWebView();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Answers the pending chooser from a classic activity result.
        if(filePathCallback == null) return;

        Uri[] results = new Uri[0];
        // A non-OK result sends null. An OK result with no data sends an empty array.
        if(resultCode != Activity.RESULT_OK ) results = null;
        else if(data != null){
            try {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if(clipData != null){
                    results = new Uri[clipData.getItemCount()];
                    for(int i=0;i< clipData.getItemCount();i++){
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string wins over clip data. For example, three clip items plus a data
                // string produce a single-element array.
                if(dataString != null){
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }catch (Exception e){
                // If reading the data fails, whatever results already holds is still delivered, so
                // the callback is always answered.
                e.printStackTrace();
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }
}
