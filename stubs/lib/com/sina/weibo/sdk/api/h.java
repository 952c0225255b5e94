/*
 * Plain stand-in for the Weibo client API's multi message: a text and an image.
 */
package com.sina.weibo.sdk.api;

public class h {
    public TextObject a;
    public ImageObject b;
}
