/*
 * Plain stand-in for the WeChat client API's event handler: the callback screen gets the client's
 * response through it.
 */
package com.tencent.mm.sdk.openapi;

public interface f {
    void a(g response);
}
