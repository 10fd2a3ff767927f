/*
 * Receives the HTML from the help-page request that MainActivity.onHelpClick starts and shows it
 * in the web view inside the toolbar layout, using AppState's list text as base URL. The help
 * button hides while the page is up, and the toolbar's back button hides the page and brings the
 * button back.
 */
package com.zalsalix.onedrv.onedrive;

import app.config.AppState;

import android.util.Log;
import android.view.View;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

class HelpWebCallback implements TaskCallback {
    private final MainActivity activity;

    HelpWebCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        loadHelpHtml((String) result);
    }

    @Override
    public void onFail(String message) {
    }

    public void loadHelpHtml(String html) {
        Log.d("Help_Web_Api", html);
        if (activity.isFinishing()) return;
        // Records the current payload as the loaded one; onHelpClick compares the two references
        // and reuses this page until setHelpData builds a new payload.
        MainActivity.setHelpJson(activity, MainActivity.helpPayloadOf(activity));
        MainActivity.bindingOf(activity).toolbarLayout.setVisibility(View.VISIBLE);
        MainActivity.helpButtonOf(activity).setVisibility(View.GONE);
        MainActivity.bindingOf(activity).webView.loadDataWithBaseURL(
                AppState.getListText(), html, "text/html", "utf-8", "");
        MainActivity.bindingOf(activity).toolbarLayout.findViewById(R.id.backButton).setOnClickListener(view -> hideHelpWebView(view));
    }

    private void hideHelpWebView(View view) {
        MainActivity.bindingOf(activity).toolbarLayout.setVisibility(View.GONE);
        MainActivity.helpButtonOf(activity).setVisibility(View.VISIBLE);
    }
}
