/*
 * Plain stand-in for the Weibo client API's share exception.
 */
package com.sina.weibo.sdk.a;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
