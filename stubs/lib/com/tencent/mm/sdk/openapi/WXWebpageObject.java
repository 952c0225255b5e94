/*
 * Plain stand-in for the WeChat client API's web page object: the page address to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
