/*
 * Stand-in for the obfuscated network response com.a.a.o: field a is the HTTP status code.
 */
package com.a.a;

public class o {
    public final int a;

    public o(int statusCode) {
        a = statusCode;
    }
}
