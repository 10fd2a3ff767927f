/*
 * Stand-in for com.github.penfeizhou.animation.apng.APNGDrawable (com.github.penfeizhou.android.animation:apng,
 * not usable here): the app only calls fromFile. This stand-in does not animate; it shows the
 * first frame of the APNG file, decoded by BitmapFactory (no frame when it cannot decode it).
 */
package com.github.penfeizhou.animation.apng;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class APNGDrawable extends BitmapDrawable {

    private APNGDrawable(Bitmap firstFrame) {
        super((Resources) null, firstFrame);
    }

    public static APNGDrawable fromFile(String filePath) {
        return new APNGDrawable(BitmapFactory.decodeFile(filePath));
    }
}
