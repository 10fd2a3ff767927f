/*
 * Stand-in for com.github.penfeizhou.animation.webp.WebPDrawable (com.github.penfeizhou.android.animation:webp,
 * not usable here): the app only calls fromFile. This stand-in does not animate; it shows the
 * first frame of the WebP file, decoded by BitmapFactory (no frame when it cannot decode it).
 */
package com.github.penfeizhou.animation.webp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class WebPDrawable extends BitmapDrawable {

    private WebPDrawable(Bitmap firstFrame) {
        super((Resources) null, firstFrame);
    }

    public static WebPDrawable fromFile(String filePath) {
        return new WebPDrawable(BitmapFactory.decodeFile(filePath));
    }
}
