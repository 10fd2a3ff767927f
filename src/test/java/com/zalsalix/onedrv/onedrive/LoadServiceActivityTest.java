package com.zalsalix.onedrv.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** A2, A3, A10: the loading screen, its start-up tasks and the bound task manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class LoadServiceActivityTest {

    @Test
    public void startupTasksAndTheBoundServiceOpenTheMainScreenWithTheExtras() throws Exception {
        AppHost.standIns();
        AppHost.login();
        AppHost.launch(LoadServiceActivity.class, new Intent().putExtra("page", "wallet"));
        AppHost.runUntil(activity -> activity instanceof MainActivity, 60_000);
        assertEquals("wallet", AppHost.launched.getStringExtra("page"));
        assertTrue(MainActivity.dailyMessageShown);
    }

    @Test
    public void failedRepliesDoNotHoldUpTheStart() throws Exception {
        AppHost.standIns();
        AppHost.login();
        Backend.stopRunning();
        AppHost.launch(LoadServiceActivity.class, new Intent());
        AppHost.runUntil(activity -> activity instanceof MainActivity, 60_000);
    }

    @Test
    public void startupDocumentsAreFetchedAndKept() throws Exception {
        Backend backend = AppHost.standIns();
        AppHost.login();
        AppHost.launch(LoadServiceActivity.class, new Intent());
        backend.awaitRequest("oneDrvAnnounce", 20_000);
        backend.awaitRequest("GetRemittenceRules", 20_000);
        AppHost.runUntil(activity -> activity instanceof MainActivity
                && !RuntimeEnvironment.getApplication().getSharedPreferences("DPH_VARS", 0).getString("remittanceRules", "").isEmpty(), 60_000);
        assertEquals("7", RuntimeEnvironment.getApplication().getSharedPreferences("DISCOUNT_TABLE", 0).getString("version", ""));
    }

    @Test
    public void mapsHelpPageIsPostedFromTheHelpButton() throws Exception {
        Backend backend = AppHost.standIns();
        AppHost.login();
        AppHost.launch(LoadServiceActivity.class, new Intent());
        MainActivity main = (MainActivity) AppHost.runUntil(activity -> activity instanceof MainActivity, 60_000);
        assertEquals(View.VISIBLE, MainActivity.helpButtonOf(main).getVisibility());
        MainActivity.helpButtonOf(main).performClick();
        AppHost.runUntil(activity -> MainActivity.bindingOf(main).toolbarLayout.getVisibility() == View.VISIBLE, 10_000);
        assertEquals("dphMap", backend.awaitRequest("help.example/driver/help", 0).params.getJSONObject("data").getString("pageId"));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(MainActivity.bindingOf(main).webView).getLastLoadDataWithBaseURL();
        assertEquals("https://help.example/driver/help", page.baseUrl);
        assertTrue(page.data, page.data.contains("自動派說明"));
    }
}
