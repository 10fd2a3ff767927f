/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps; see
 * GoogleMap.java): given the map once SupportMapFragment has it ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
