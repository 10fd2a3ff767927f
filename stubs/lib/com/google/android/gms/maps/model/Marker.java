/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps; see ../GoogleMap.java):
 * a marker on the stand-in map. It stays in the map's list of markers until removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> shown;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> shown) {
        this.options = options;
        this.shown = shown;
        shown.add(this);
    }

    public void remove() {
        shown.remove(this);
        infoWindowShown = false;
    }

    /** Shows the title; a marker without a title has no info window. */
    public void showInfoWindow() {
        infoWindowShown = options.getTitle() != null && shown.contains(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}
