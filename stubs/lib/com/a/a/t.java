/*
 * Stand-in for the obfuscated error listener com.a.a.t, as the app's RequestSend implements it.
 */
package com.a.a;

public interface t {
    void onErrorResponse(z error);
}
