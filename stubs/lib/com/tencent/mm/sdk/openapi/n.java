/*
 * Plain stand-in for the WeChat client API's factory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class n {
    public static e a(Context context, String appId, boolean checkSignature) {
        return new e(context, appId);
    }
}
