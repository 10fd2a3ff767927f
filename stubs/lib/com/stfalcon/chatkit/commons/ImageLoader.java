/*
 * Stand-in for com.stfalcon.chatkit.commons.ImageLoader (com.stfalcon:chatkit, not served): the
 * app's hook that loads the image at a URL into an ImageView of the chat.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
