/*
 * Plain stand-in for the Weibo client API's image object.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    /** Sets the image. */
    public void a(Bitmap bitmap) {
        image = bitmap;
    }
}
