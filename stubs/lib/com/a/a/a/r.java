/*
 * Stand-in for the obfuscated queue factory com.a.a.a.r: makes a Volley request queue for the
 * context and wraps it as the com.a.a.r the app uses.
 */
package com.a.a.a;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class r {
    public static com.a.a.r a(Context context) {
        return new com.a.a.r(Volley.newRequestQueue(context));
    }
}
