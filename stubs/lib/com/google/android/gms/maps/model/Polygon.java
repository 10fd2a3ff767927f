/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (play-services-maps; see
 * ../GoogleMap.java): an area on the stand-in map. It stays in the map's list of areas until
 * removed; its fill colour can change.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private final List<Polygon> shown;
    private int fillColor;

    public Polygon(PolygonOptions options, List<Polygon> shown) {
        this.options = options;
        this.shown = shown;
        fillColor = options.getFillColor();
        shown.add(this);
    }

    public void remove() {
        shown.remove(this);
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }
}
