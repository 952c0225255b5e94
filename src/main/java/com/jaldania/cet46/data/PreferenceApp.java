/*
 * Lazily opens the private app-level preference file named by SHARED_NAME and hands it out through
 * the static getmPreferences. init must store a Context first; if the first access comes earlier,
 * the constructor only logs, the singleton is still created, and getmPreferences returns null.
 */
package com.jaldania.cet46.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldania.cet46.utils.Trace;

public class PreferenceApp {

    private static final String TAG = "PreferenceApp";

    public static final String SHARED_NAME = "jaldania_cet46_app";


    private static Context mContext = null;
    public static PreferenceApp instance = null;
    public static SharedPreferences mPreferences = null;

    private PreferenceApp() {
        if (mContext == null) {
            Trace.e(TAG, "PreferenceApp() ERROR: mContext = null");
        } else {
            mPreferences = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        }
    }

    public static PreferenceApp getInstance() {
        if (instance == null) {
            instance = new PreferenceApp();
        }

        return instance;
    }

    public static SharedPreferences getmPreferences() {
        // Once instance exists, getInstance never constructs again, so a first access made before
        // init leaves this null even after init runs.
        if (mPreferences == null) {
            getInstance();
        }
        return mPreferences;
    }

    public static void init(Context context) {
        mContext = context;
    }

}
