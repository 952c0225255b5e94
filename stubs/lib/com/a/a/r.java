/*
 * Stand-in for the obfuscated HTTP request queue the app imports as com.a.a.r: a thin adapter that
 * hands every request on to the served Volley RequestQueue.
 */
package com.a.a;

import com.android.volley.RequestQueue;

public class r {
    private final RequestQueue queue;

    public r(RequestQueue queue) {
        this.queue = queue;
    }

    /** Adds the request to Volley's queue; its reply comes back on the main thread. */
    public com.a.a.a.q a(com.a.a.a.q request) {
        queue.add(request);
        return request;
    }
}
