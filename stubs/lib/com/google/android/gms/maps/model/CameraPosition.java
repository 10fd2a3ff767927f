/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps; see
 * ../GoogleMap.java): where the camera looks and how far it is zoomed in.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
