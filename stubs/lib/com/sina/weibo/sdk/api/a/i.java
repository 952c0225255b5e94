/*
 * Plain stand-in for the Weibo client API. The Weibo client is not installed on this device, so
 * a() answers false and the calling screen shows its own message; only a test's own call may set
 * clientInstalled. Then a sent request is answered as the client would: it brings the calling
 * screen back with the result code, which a(Intent, h) hands to the screen's handler.
 */
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public class i {
    public static boolean clientInstalled = false;
    /** The result code an installed client answers with. */
    public static int clientAnswer = 0;
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    private final Activity activity;
    private final String appKey;
    private boolean registered;

    i(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    /** Checks the environment; nothing is wrong with it here. */
    public void b() {
    }

    /** Registers the app key; kept for the requests. */
    public boolean a(boolean checkSignature) {
        registered = appKey != null;
        return registered;
    }

    /** Does the installed client support sharing through the SDK. */
    public boolean a() {
        return clientInstalled;
    }

    /** Sends the request to the client. */
    public boolean a(k request) {
        if (!clientInstalled || !registered || request == null || request.b == null) {
            return false;
        }
        Intent answer = new Intent(activity, activity.getClass()).putExtra(EXTRA_ERR_CODE, clientAnswer)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(answer);
        return true;
    }

    /** Reads the client's answer from the intent and hands it to the handler. */
    public boolean a(Intent intent, h handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        handler.onResponse(new e(intent.getIntExtra(EXTRA_ERR_CODE, 2)));
        return true;
    }
}
