/*
 * Plain stand-in for the analytics service's configuration (com.d.a.a_2): the channel and the
 * switch are only logged; nothing is sent anywhere.
 */
package com.d.a;

import android.util.Log;

public class a_2 {
    /** Sets the market channel. */
    public static void a(String channel) {
        Log.d("Analytics", "channel " + channel);
    }

    /** Turns the crash report on or off. */
    public static void a(boolean enabled) {
        Log.d("Analytics", "enabled " + enabled);
    }
}
