/*
 * Stand-in for the obfuscated request error com.a.a.z: wraps Volley's error; field a is the HTTP
 * response (null when no response came back, such as a refused connection or a timeout).
 */
package com.a.a;

import com.android.volley.VolleyError;

public class z extends Exception {
    public final o a;

    public z(VolleyError error) {
        super(error);
        a = error.networkResponse == null ? null : new o(error.networkResponse.statusCode);
    }
}
