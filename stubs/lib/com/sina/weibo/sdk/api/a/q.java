/*
 * Plain stand-in for the Weibo client API's factory.
 */
package com.sina.weibo.sdk.api.a;

import android.app.Activity;

public class q {
    public static i a(Activity activity, String appKey) {
        return new i(activity, appKey);
    }
}
