/*
 * Plain stand-in for the WeChat client API's send-message request: a transaction id, the message
 * and the scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.openapi;

public class j {
    public String a;
    public WXMediaMessage b;
    public int c_2;
}
