package com.zalsalix.onedrv.onedrive.Utils.LoginAd;

import org.json.JSONObject;

/**
 * One picture of the ad, notice and help lists ({id, img, url}): its id, the picture's URL and the
 * page a tap opens ("" when none).
 */
public class ImageItem {
    private final String id;
    private final String imageUrl;
    private final String linkUrl;

    public ImageItem(JSONObject json) {
        this(json.optString("id"), json.optString("img"), json.optString("url"));
    }

    public ImageItem(String id, String imageUrl, String linkUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
