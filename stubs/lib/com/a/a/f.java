/*
 * Stand-in for the obfuscated retry policy com.a.a.f: Volley's DefaultRetryPolicy under the name
 * the app imports (timeout in ms, retries, backoff multiplier).
 */
package com.a.a;

import com.android.volley.DefaultRetryPolicy;

public class f extends DefaultRetryPolicy {
    public f(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
