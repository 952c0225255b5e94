/*
 * Stand-in for the obfuscated queue factory com.a.a.a.r: makes a Volley request queue (HTTP through
 * HttpURLConnection, cache in the context's cache directory) and wraps it as the com.a.a.r the app
 * uses.
 */
package com.a.a.a;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class r {
    public static com.a.a.r a(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return new com.a.a.r(queue);
    }
}
