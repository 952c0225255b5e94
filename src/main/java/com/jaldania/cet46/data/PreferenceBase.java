/*
 * Lazily opens the private preference file named by SHARED_NAME, which AccountInfo, PaperListInfo
 * and RemoteVersionInfo all share. init must store a Context before the first access; otherwise
 * the constructor only logs, the singleton still exists and getmPreferences returns null from then
 * on.
 */
package com.jaldania.cet46.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldania.cet46.utils.Trace;

public class PreferenceBase {

    private static final String TAG = "PreferenceBase";

    public static final String SHARED_NAME = "jaldania_cet46_shared";

    private static Context mContext = null;
    public static PreferenceBase instance = null;
    public static SharedPreferences mPreferences = null;

    private PreferenceBase() {
        if (mContext == null) {
            Trace.e(TAG, "PreferenceBase() ERROR: mContext = null");
        } else {
            mPreferences = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        }
    }

    public static PreferenceBase getInstance() {
        if (instance == null) {
            instance = new PreferenceBase();
        }

        return instance;
    }

    public static SharedPreferences getmPreferences() {
        // Tests the preferences field, but getInstance builds only once, so a null from an early
        // first call persists.
        if (mPreferences == null) {
            getInstance();
        }
        return mPreferences;
    }

    public static void init(Context context) {
        mContext = context;
    }

    public void cleanPreference() {
        // Wipes every key in the shared file at once (account, paper lists and version data
        // alike); it is reached through getInstance().
        mPreferences.edit().clear().commit();
    }

}
