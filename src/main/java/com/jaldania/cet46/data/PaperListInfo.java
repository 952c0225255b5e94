/*
 * Caches the paper list JSON for the two exam levels, 4 and 6, in the PreferenceBase file, along
 * with a need-update flag and a last-refresh moment for each. Every method takes the level as an
 * int and picks one of two key sets; any other value is logged with Trace.e, ignored by setters
 * and answered with the default by getters. A typical flow: isPaperListNeedUpdate decides whether
 * to fetch, savePaperList stores the result, setLastPaperListUpdateTime stamps it,
 * setPaperListNeedUpdate(type, false) clears the flag, and needPaperListUpdate sets it again to
 * force the next fetch.
 */
package com.jaldania.cet46.data;

import android.os.SystemClock;

import com.jaldania.cet46.utils.Trace;

public class PaperListInfo {

    private static final String TAG = "PaperListInfo";

    /**
     * Per-level keys built by inserting 4 or 6 into the same pattern, so the two levels never
     * share an entry.
     */
    private static final String KEY_CET4_LIST_UPDATE_FLAG = String.format("key_cet%d_list_need_update_flag", 4);
    private static final String KEY_CET6_LIST_UPDATE_FLAG = String.format("key_cet%d_list_need_update_flag", 6);

    private static final String KEY_CET4_LIST_UPDATE_TIME = String.format("key_cet%d_list_last_update_time", 4);
    private static final String KEY_CET6_LIST_UPDATE_TIME = String.format("key_cet%d_list_last_update_time", 6);

    private static final String KEY_CET4_LIST_CONTENT = String.format("key_cet%d_list_content", 4);
    private static final String KEY_CET6_LIST_CONTENT = String.format("key_cet%d_list_content", 6);


    /**
     * Fallback when no refresh time was stored, or when the level is unknown.
     */
    private static final long INVALID_UPDATE_TIME = 0;
    public static final String INVALID_LIST_CONTENT = "";

    /**
     * With no stored flag, a list counts as stale, so on a fresh install both levels report that
     * they need fetching.
     */
    private static final boolean DEFAULT_NEED_UPDATE = true;

    public static void clearPaperList(int type) {
        if (type == 4) {
            // Overwrites the content rather than removing the key. Unknown levels are ignored here
            // without the Trace.e that the other methods log.
            PreferenceBase.getmPreferences().edit().putString(KEY_CET4_LIST_CONTENT, "").commit();
        } else if (type == 6){
            PreferenceBase.getmPreferences().edit().putString(KEY_CET6_LIST_CONTENT, "").commit();
        }
    }

    public static long getLastPaperListUpdateTime(int type) {
        long default_value = INVALID_UPDATE_TIME;

        if (type == 4) {
            return PreferenceBase.getmPreferences().getLong(KEY_CET4_LIST_UPDATE_TIME, default_value);
        } else if (type == 6){
            return PreferenceBase.getmPreferences().getLong(KEY_CET6_LIST_UPDATE_TIME, default_value);
        }

        // Reached only for levels other than 4 and 6, because those return early.
        Trace.e(TAG, "getLastPaperListUpdateTime, invalid paper type " + type);

        return default_value;
    }

    public static boolean isPaperListNeedUpdate(int type) {
        boolean result = DEFAULT_NEED_UPDATE;

        if (type == 4) {
            return PreferenceBase.getmPreferences().getBoolean(KEY_CET4_LIST_UPDATE_FLAG, result);
        } else if (type == 6) {
            return PreferenceBase.getmPreferences().getBoolean(KEY_CET6_LIST_UPDATE_FLAG, result);
        }

        Trace.e(TAG, "isPaperListNeedUpdate, invalid paper type " + type);

        return result;
    }

    public static String loadPaperList(int type) {
        String result = INVALID_LIST_CONTENT;

        if (type == 4) {
            // Yields INVALID_LIST_CONTENT when nothing was saved, so callers should check for it
            // before parsing.
            result = PreferenceBase.getmPreferences().getString(KEY_CET4_LIST_CONTENT, result);
            return result;
        } else if (type == 6) {
            result = PreferenceBase.getmPreferences().getString(KEY_CET6_LIST_CONTENT, result);
            return result;
        }

        Trace.e(TAG, "loadPaperList, invalid paper type " + type);

        return result;
    }

    public static void needPaperListUpdate(int type) {
        if (type == 4) {
            PreferenceBase.getmPreferences().edit().putBoolean(KEY_CET4_LIST_UPDATE_FLAG, true).commit();
        } else if (type == 6) {
            PreferenceBase.getmPreferences().edit().putBoolean(KEY_CET6_LIST_UPDATE_FLAG, true).commit();
        } else {
            Trace.e(TAG, "needPaperListUpdate, invalid paper type " + type);
        }
    }

    public static void savePaperList(int type, String json) {
        // Null is stored as INVALID_LIST_CONTENT, so a later load reads the same value as for a
        // level that was never saved.
        if (json == null) {
            json = INVALID_LIST_CONTENT;
        }

        if (type == 4) {
            PreferenceBase.getmPreferences().edit().putString(KEY_CET4_LIST_CONTENT, json).commit();
        } else if (type == 6) {
            PreferenceBase.getmPreferences().edit().putString(KEY_CET6_LIST_CONTENT, json).commit();
        } else {
            Trace.e(TAG, "savePaperList, invalid paper type " + type);
        }
    }

    public static void setLastPaperListUpdateTime(int type) {
        // Time since boot, so comparisons with a later elapsedRealtime only hold within one boot;
        // after a reboot the stored value can exceed the current clock.
        long current_time = SystemClock.elapsedRealtime();
        if (type == 4) {
            PreferenceBase.getmPreferences().edit().putLong(KEY_CET4_LIST_UPDATE_TIME, current_time).commit();
        } else if (type == 6) {
            PreferenceBase.getmPreferences().edit().putLong(KEY_CET6_LIST_UPDATE_TIME, current_time).commit();
        } else {
            Trace.e(TAG, "setLastPaperListUpdateTime, invalid paper type " + type);
        }
    }

    /**
     * Passing true has the same effect as needPaperListUpdate; passing false marks the stored list
     * as current.
     */
    public static void setPaperListNeedUpdate(int type, boolean flag) {

        if (type == 4) {
            PreferenceBase.getmPreferences().edit().putBoolean(KEY_CET4_LIST_UPDATE_FLAG, flag).commit();
        } else if (type == 6) {
            PreferenceBase.getmPreferences().edit().putBoolean(KEY_CET6_LIST_UPDATE_FLAG, flag).commit();
        } else {
            Trace.e(TAG, "setPaperListNeedUpdate, invalid paper type " + type);
        }
    }

}
