package com.zalsalix.onedrv.onedrive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import app.config.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher: the device's login, then a deep link's page handed on (A11). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Services.class)
public class StartPageTest {

    @Test
    public void deepLinkPageReachesThePermissionGateAfterLogin() throws Exception {
        AppHost.standIns();
        Uri link = Uri.parse("onedrv://open").buildUpon()
                .appendQueryParameter("injson", "{\"page\":\"LWID_NOTIFY\",\"parajson\":{\"wid\":\"W1\"}}").build();
        AppHost.launch(StartPage.class, new Intent(Intent.ACTION_VIEW, link));
        AppHost.runUntil(activity -> activity instanceof LoadPermissionActivity, 20_000);
        assertEquals("M100231", AppState.pageSix);
        assertEquals("LWID_NOTIFY", AppHost.launched.getStringExtra("page"));
        assertEquals("{\"wid\":\"W1\"}", AppHost.launched.getStringExtra("param"));
    }

    @Test
    public void unregisteredDeviceStopsAtTheLogin() throws Exception {
        AppHost.standIns();
        RuntimeEnvironment.getApplication().getSharedPreferences("DPH_VARS", 0).edit().putString("UUID", "device-unknown").commit();
        AppHost.launch(StartPage.class, new Intent(Intent.ACTION_MAIN));
        AppHost.runUntil(activity -> AppHost.inDialog("此裝置尚未綁定司機") != null, 20_000);
    }
}
