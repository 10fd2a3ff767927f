/*
 * Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps; see
 * ../GoogleMap.java): a circle on the stand-in map. It stays in the map's list of circles until
 * removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> shown;

    public Circle(CircleOptions options, List<Circle> shown) {
        this.options = options;
        this.shown = shown;
        shown.add(this);
    }

    public void remove() {
        shown.remove(this);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }
}
