/*
 * Plain stand-in for the Weibo client API's response handler.
 */
package com.sina.weibo.sdk.api.a;

public interface h {
    void onResponse(e response);
}
