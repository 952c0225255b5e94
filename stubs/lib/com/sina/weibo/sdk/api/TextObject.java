/*
 * Plain stand-in for the Weibo client API's text object: field g is the text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
