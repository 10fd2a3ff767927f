/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location; see
 * SettingsClient.java).
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
