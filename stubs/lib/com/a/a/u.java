/*
 * Stand-in for the obfuscated response listener com.a.a.u, as the app's RequestSend implements it.
 */
package com.a.a;

public interface u<T> {
    void onResponse(T response);
}
