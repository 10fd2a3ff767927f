/*
 * Stand-in for com.github.penfeizhou.animation.gif.GifDrawable (com.github.penfeizhou.android.animation:gif,
 * not usable here): the app only calls fromFile. This stand-in does not animate; it shows the
 * first frame of the GIF file, decoded by BitmapFactory (no frame when it cannot decode it).
 */
package com.github.penfeizhou.animation.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    private GifDrawable(Bitmap firstFrame) {
        super((Resources) null, firstFrame);
    }

    public static GifDrawable fromFile(String filePath) {
        return new GifDrawable(BitmapFactory.decodeFile(filePath));
    }
}
