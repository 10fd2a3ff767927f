package com.zalsalix.onedrv.onedrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.config.AppState;
import app.dph2.TripPanelsTest;
import app.ui.GiveUpAlertFragment;
import backend.Backend;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher: the device's login, then a deep link's page handed on (A11); the device's GPS
 * position in the app (B18, B19, B24, A13) and the trip keys that measure it (D6, D7, D8); the
 * work switch (D4); a start on board (A14, B10).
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
                .put("radius", 30).put("msg", "請前往").put("expire_time", System.currentTimeMillis() / 1000 + 600));
        AppHost.runUntil(activity -> AppHost.inDialog("開導航") != null, 20_000);
        // 37 m from the site, outside its radius: no arrival clears the site before the key is tapped.
        AppHost.inDialog("開導航").performClick();
        AppHost.position(25.0419, 121.5439);
        AppHost.runUntil(activity -> backend.requests().stream().anyMatch(r -> r.url().contains("widDrvArrive")), 20_000);
        assertEquals(121.5439, backend.awaitRequest("widDrvArrive", 0).params.getDouble("x"), 1e-9);
        assertEquals(25.0418, backend.uplinks().stream().filter(u -> u.json != null && "NAV_DBG".equals(u.json.optString("sub_cmd")))
                .findFirst().get().json.getDouble("latitude"), 1e-9);
    }

    /** The main screen of a new start (a new process: no state of an earlier test's start). */
    private static Activity launch() throws Exception {
        AppState.reset();
        AppHost.launch(StartPage.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return AppHost.runUntil(activity -> activity instanceof MainActivity, 120_000);
    }

    /** The key of the screen (the main screen, a popup) that shows the label, tapped once it is shown and armed. */
    private static void tap(Activity screen, String label) throws Exception {
        View[] key = {null};
        AppHost.runUntil(activity -> (key[0] = AppHost.find(screen.getWindow().getDecorView(), label)) != null && key[0].hasOnClickListeners(), 20_000);
        key[0].performClick();
    }

    /** The device's clock runs a second a step (the pickup's waits last minutes) until the condition holds. */
    private static void clockUntil(BooleanSupplier done) throws Exception {
        for (int seconds = 0; !done.getAsBoolean(); seconds++) {
            if (seconds == 3600) throw new AssertionError("not reached within an hour");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
    }

    // The pickup of a B1 offer taken with its time key against the device's GPS: 2 km away the
    // arrive key asks for support, 30 m away it sends A2; there the give-up key, armed by the waits
    // after the urge key, opens its alert.
    @Test
    public void tripKeysMeasureTheDeviceFromThePickup() throws Exception {
        Backend backend = AppHost.standIns();
        AppHost.position(25.0588, 121.5665);
        Activity main = launch();
        AppHost.runUntil(activity -> AppState.loginStatus == 0 && AppState.getMapLat() == 25.0588, 60_000);
        backend.offer("W250002", "B1");
        Activity popup = AppHost.runUntil(activity -> activity instanceof DphPopupActivity, 20_000);
        tap(popup, "接單");
        AppHost.runUntil(activity -> AppState.tripState == 1, 10_000);
        tap(main, "車抵達");
        AppHost.runUntil(activity -> AppHost.inDialog("車需在上車地，才能按到達") != null, 10_000);
        AppHost.inDialog("回上一步").performClick();
        AppHost.position(25.04107, 121.5665);
        AppHost.runUntil(activity -> AppState.getMapLat() == 25.04107, 10_000);
        tap(main, "車抵達");
        assertEquals("W250002", backend.awaitUplink("A2", 10_000).json.getString("workid"));
        AppHost.runUntil(activity -> AppState.tripState == 2, 10_000);
        clockUntil(() -> AppState.pickupState == 1);
        tap(main, "催客");
        AppHost.runUntil(activity -> AppState.tripState == 3, 10_000);
        clockUntil(() -> AppState.dropState == 1);
        tap(main, "放棄");
        AppHost.runUntil(activity -> ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof GiveUpAlertFragment && f.isVisible()), 10_000);
    }

    // D4 on the link the start opens: the work switch chooses rest (A0///, BA0) and back online.
    @Test
    public void workSwitchRestsAndGoesBackOnline() throws Exception {
        Backend backend = AppHost.standIns();
        Activity main = launch();
        AppHost.runUntil(activity -> AppState.loginStatus == 0, 60_000);
        tap(main, "上線");
        TripPanelsTest.tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "休息");
        backend.awaitUplink("A0///", 10_000);
        AppHost.runUntil(activity -> AppState.loginStatus == -3, 10_000);
        tap(main, "休息");
        TripPanelsTest.tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "上線");
        AppHost.runUntil(activity -> AppState.loginStatus == 0, 30_000);
    }

    // A start whose link restores an order on board (trip state 5) shows the map before the fare
    // reply without a fault, then draws the fare's route.
    @Test
    public void startOnBoardDrawsTheFaresRoute() throws Exception {
        Backend backend = AppHost.standIns();
        backend.data().getJSONArray("works").getJSONObject(0).put("state", "onboard").put("driver", "M100231");
        backend.data().getJSONArray("drivers").getJSONObject(0).getJSONObject("link").put("dphState", 5).put("workid", "W250001");
        Activity main = launch();
        AppHost.runUntil(activity -> AppState.tripState == 5, 60_000);
        GoogleMap[] map = {null};
        ((SupportMapFragment) FragmentManager.findFragment(main.findViewById(R.id.map_locate_button)).getChildFragmentManager()
                .findFragmentById(R.id.map_container_view)).getMapAsync(m -> map[0] = m);
        AppHost.runUntil(activity -> map[0] != null && !map[0].polylines.isEmpty(), 30_000);
        List<LatLng> line = map[0].polylines.get(map[0].polylines.size() - 1).getPoints();
        assertEquals(new LatLng(25.0375, 121.5637), line.get(line.size() - 1));
    }
}
