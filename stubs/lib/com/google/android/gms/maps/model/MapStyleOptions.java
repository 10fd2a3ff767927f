/*
 * Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps; see
 * ../GoogleMap.java): a map style given as the JSON text of its style rules.
 */
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
