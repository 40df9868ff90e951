package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): an image given by its address;
 * the plain-text share of the stand-in carries no image.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
