/*
 * Stand-in for com.google.android.gms.location.SettingsClient (play-services-location, the fused
 * location service of Google Play services, which cannot run here). It answers from the platform's
 * android.location.LocationManager: a high-accuracy request needs the GPS provider on, any other
 * request the GPS or the network provider. The Task (play-services-tasks, served) succeeds when the
 * settings fit; otherwise it fails with a ResolvableApiException of status RESOLUTION_REQUIRED (6)
 * whose resolution opens the system's location settings.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Activity activity;

    SettingsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Void> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest locationRequest : request.requests) {
            boolean fits = locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : gps || network;
            if (!fits) {
                PendingIntent resolution = PendingIntent.getActivity(activity, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                return Tasks.forException(new ResolvableApiException(new Status(
                        CommonStatusCodes.RESOLUTION_REQUIRED, "location settings are off", resolution)));
            }
        }
        return Tasks.forResult(null);
    }
}
