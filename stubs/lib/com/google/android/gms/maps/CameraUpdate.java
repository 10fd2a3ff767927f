/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps; see GoogleMap.java): a
 * camera move made by CameraUpdateFactory, worked out by the map against its current camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final double TILE_SIZE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    /** A NaN zoom keeps the current zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0, 0, 0);
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(bounds.getCenter(), Float.NaN, bounds, width, height, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /**
     * For bounds, the zoom is the largest at which the box fits the area inside the padding, on a
     * Web Mercator map of 256-pixel tiles. Like the library, an area with no room left is refused.
     */
    CameraPosition applyTo(CameraPosition current, float minZoom, float maxZoom) {
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            int innerWidth = width - 2 * padding, innerHeight = height - 2 * padding;
            if (innerWidth <= 0 || innerHeight <= 0) throw new IllegalStateException("map size too small for the padding");
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double fitWidth = lngFraction > 0 ? log2(innerWidth / TILE_SIZE / lngFraction) : maxZoom;
            double fitHeight = latFraction > 0 ? log2(innerHeight / TILE_SIZE / latFraction) : maxZoom;
            newZoom = (float) Math.min(fitWidth, fitHeight);
        }
        return CameraPosition.fromLatLngZoom(target, Math.max(minZoom, Math.min(maxZoom, newZoom)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
