/*
 * Plain stand-in for the WeChat client API. The WeChat client is not installed on this device, so
 * a() answers false and nothing is sent; only a test's own call may set clientInstalled. Then a
 * sent request is answered as the client would: it starts the app's wxapi.WXEntryActivity with the
 * result code, which handleIntent, a(Intent, f), hands to the screen's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class e {
    public static boolean clientInstalled = false;
    /** The result code an installed client answers with. */
    public static int clientAnswer = 0;
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private final Context context;
    private String appId;

    e(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Is the client installed and new enough. */
    public boolean a() {
        return clientInstalled;
    }

    /** Registers the app id with the client. */
    public boolean a(String appId) {
        this.appId = appId;
        return clientInstalled;
    }

    /** Sends a request to the client. */
    public boolean a(j request) {
        if (!clientInstalled || request == null || request.b == null) {
            return false;
        }
        Intent answer = new Intent().setClassName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.putExtra(EXTRA_ERR_CODE, clientAnswer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(answer);
        return true;
    }

    /** Reads the client's answer from the intent and hands it to the handler. */
    public boolean a(Intent intent, f handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        handler.a(new g(intent.getIntExtra(EXTRA_ERR_CODE, -3)));
        return true;
    }
}
