/*
 * Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps; see GoogleMap.java): it
 * keeps the switches of the map's controls and gestures, with the library's defaults, so a test can
 * read them.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean compassEnabled = true;
    public boolean indoorLevelPickerEnabled = true;
    public boolean mapToolbarEnabled = true;
    public boolean myLocationButtonEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean zoomControlsEnabled = false;
    public boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
