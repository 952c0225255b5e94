/*
 * Stand-in for the obfuscated form request com.a.a.a.q: a Volley StringRequest that posts the given
 * form fields and hands the reply or the error to the app's listeners.
 */
package com.a.a.a;

import com.a.a.f;
import com.a.a.t;
import com.a.a.u;
import com.a.a.z;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class q extends StringRequest {
    private final Map<String, String> params;

    public q(int method, String url, final u<String> listener, final t errorListener, Map<String, String> params) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(new z(error));
            }
        });
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /** Sets the retry policy. */
    public void a(f retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    /** Is the request cancelled. */
    public boolean h() {
        return isCanceled();
    }

    /** Cancels the request; neither listener is called after it. */
    public void g() {
        cancel();
    }
}
