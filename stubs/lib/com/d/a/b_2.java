/*
 * Plain stand-in for the analytics agent (com.d.a.b_2): debug switch, page resume and pause,
 * events and process end are only logged; nothing is sent anywhere.
 */
package com.d.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "Analytics";

    /** Debug mode. */
    public static void a(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }

    /** Page paused. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** Page resumed. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** Session start for the application. */
    public static void c(Context context) {
        Log.d(TAG, "start");
    }

    /** Process end. */
    public static void d(Context context) {
        Log.d(TAG, "kill process");
    }

    /** An event by its id. */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
