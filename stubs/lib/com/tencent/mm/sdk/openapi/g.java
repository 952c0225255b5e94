/*
 * Plain stand-in for the WeChat client API's response: field a is the error code (0 sent, -2
 * cancelled by the user, others failed).
 */
package com.tencent.mm.sdk.openapi;

public class g {
    public final int a;

    public g(int errCode) {
        a = errCode;
    }
}
