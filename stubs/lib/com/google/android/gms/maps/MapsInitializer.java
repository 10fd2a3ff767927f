/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps; see GoogleMap.java).
 * The stand-in map needs no Google Play services code, so there is nothing to load.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
