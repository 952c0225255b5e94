/*
 * Plain stand-in for the Weibo client API's response: field b is the error code (0 sent, 1
 * cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.a;

public class e {
    public final int b;

    public e(int errCode) {
        b = errCode;
    }
}
