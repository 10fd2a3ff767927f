package com.zalsalix.onedrv.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the permission gate. */
@RunWith(RobolectricTestRunner.class)
public class LoadPermissionActivityTest {

    @Test
    public void grantedLocationOpensTheLoadingScreenWithTheLaunchExtras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LoadPermissionActivity gate = Robolectric.buildActivity(LoadPermissionActivity.class,
                new Intent().putExtra("page", "LWID_NOTIFY")).setup().get();

        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoadServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LWID_NOTIFY", next.getStringExtra("page"));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusedLocationLeadsToTheSettingsDialog() {
        LoadPermissionActivity gate = Robolectric.buildActivity(LoadPermissionActivity.class).setup().get();
        AppHost.inDialog("了解").performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);

        gate.onRequestPermissionsResult(70, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertNotNull(AppHost.inDialog("前往"));
    }
}
