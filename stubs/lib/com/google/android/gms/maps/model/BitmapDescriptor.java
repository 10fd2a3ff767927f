/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps; see
 * ../GoogleMap.java): the image of a marker, made by BitmapDescriptorFactory. It keeps what it was
 * made from: a default marker's hue, a bitmap or a drawable resource id.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final float hue;
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(float hue, Bitmap bitmap, int resourceId) {
        this.hue = hue;
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
