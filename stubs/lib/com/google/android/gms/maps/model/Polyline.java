/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps; see
 * ../GoogleMap.java): a line on the stand-in map. It stays in the map's list of lines until removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> shown;

    public Polyline(PolylineOptions options, List<Polyline> shown) {
        this.options = options;
        this.shown = shown;
        shown.add(this);
    }

    public void remove() {
        shown.remove(this);
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }
}
