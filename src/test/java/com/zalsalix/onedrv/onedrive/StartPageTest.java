package com.zalsalix.onedrv.onedrive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import app.config.AppState;
import backend.Backend;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher: the device's login, then a deep link's page handed on (A11); the device's GPS
 * position in the app (B18, B19, B24, A13).
 */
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

    // The link's GPS heartbeat (the one of 30 s after the first fix), the home map's locate key, the
    // site scene's DBG and the arrival at the site all carry the device's position.
    @Test
    public void devicePositionReachesTheUplinksTheHomeMapAndTheSite() throws Exception {
        Backend backend = AppHost.standIns();
        AppHost.position(25.0418, 121.5437);
        AppHost.launch(StartPage.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity main = AppHost.runUntil(activity -> activity instanceof MainActivity && backend.uplinks().stream()
                .anyMatch(u -> "gps".equals(u.raw.optJSONObject("info").optString("path")) && u.json.optDouble("gpsy") == 25.0418), 120_000);
        main.findViewById(R.id.map_locate_button).performClick();
        GoogleMap[] map = {null};
        ((SupportMapFragment) FragmentManager.findFragment(main.findViewById(R.id.map_locate_button)).getChildFragmentManager()
                .findFragmentById(R.id.map_container_view)).getMapAsync(m -> map[0] = m);
        AppHost.runUntil(activity -> map[0] != null, 5_000);
        assertEquals(121.5437, map[0].getCameraPosition().target.longitude, 1e-9);

        backend.send("dph", "TOSITE", new JSONObject().put("work_id", "W250001").put("x", 121.5440).put("y", 25.0420)
                .put("radius", 100).put("msg", "請前往").put("expire_time", System.currentTimeMillis() / 1000 + 600));
        AppHost.runUntil(activity -> AppHost.inDialog("開導航") != null, 20_000);
        AppHost.inDialog("開導航").performClick();
        AppHost.runUntil(activity -> backend.requests().stream().anyMatch(r -> r.url().contains("widDrvArrive")), 20_000);
        assertEquals(121.5437, backend.awaitRequest("widDrvArrive", 0).params.getDouble("x"), 1e-9);
        assertEquals(25.0418, backend.uplinks().stream().filter(u -> u.json != null && "NAV_DBG".equals(u.json.optString("sub_cmd")))
                .findFirst().get().json.getDouble("latitude"), 1e-9);
    }
}
