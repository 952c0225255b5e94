/*
 * Persists the signed-in account's uid, mobile number, password, online flag, session id and
 * last-login stamp in the PreferenceBase file, so PreferenceBase.init must have run with a Context
 * before any call here. Each setter writes one key with a synchronous commit, and each getter
 * reads it back with a fixed fallback: 0 for numbers, NULL_STRING_VALUE for text, false for the
 * online flag. Only the session id is also kept in memory; every other value is read from the
 * preference file on each call.
 */
package com.jaldania.cet46.data;

public class AccountInfo {

    /**
     * In-memory copy used by getSessionID; it starts empty, so the first read in a process falls
     * through to the stored value.
     */
    private static String mSessionId = "";

    private static final String KEY_UID = "key_uid";
    private static final String KEY_MOBILE = "key_mobile";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_ONLINE = "key_still_alive";
    private static final String KEY_SESSION = "key_session";

    private static final String KEY_LAST_LOGIN_TIMESTAMP = "key_last_login_stamp";

    /**
     * Fallbacks returned when a key was never written, and the values the setters store in place
     * of null arguments.
     */
    public static final Long NULL_UID = 0L;
    public static final Long NULL_MOBILE = 0L;
    public static final String NULL_STRING_VALUE = "";
    public static final Long NULL_TIMESTAMP = 0L;


    public static boolean getAlive() {
        return PreferenceBase.getmPreferences().getBoolean(KEY_ONLINE, false);
    }

    public static Long getLastLoginTimeStamp() {
        return PreferenceBase.getmPreferences().getLong(KEY_LAST_LOGIN_TIMESTAMP, NULL_TIMESTAMP);
    }

    public static Long getMobile() {
        return PreferenceBase.getmPreferences().getLong(KEY_MOBILE, NULL_MOBILE);
    }

    public static String getPassword() {
        return PreferenceBase.getmPreferences().getString(KEY_PASSWORD, NULL_STRING_VALUE);
    }

    public static String getSessionID() {
        // An empty cache means nothing was set in this process yet, or it was set with null or
        // empty. For example, after a restart with "abc" saved, mSessionId is empty, so "abc"
        // comes from preferences.
        if (mSessionId == null || mSessionId.isEmpty()) {
            return PreferenceBase.getmPreferences().getString(KEY_SESSION, NULL_STRING_VALUE);
        } else {
            return mSessionId;
        }
    }

    public static Long getUid() {
        return PreferenceBase.getmPreferences().getLong(KEY_UID, NULL_UID);
    }

    public static void setAlive(boolean alive) {
        PreferenceBase.getmPreferences().edit().putBoolean(KEY_ONLINE, alive).commit();
    }

    /**
     * Stores the server time cached or persisted by AppInfo, not the device clock; this is 0 if
     * setServerTime has never run.
     */
    public static void setLastLoginTimeStamp() {
        PreferenceBase.getmPreferences().edit().putLong(KEY_LAST_LOGIN_TIMESTAMP, AppInfo.getServerTime()).commit();
    }

    public static void setMobile(Long mobile) {
        // Null is swapped for NULL_MOBILE because putLong takes a primitive, and unboxing null
        // would throw.
        if (mobile == null) {
            mobile = NULL_MOBILE;
        }
        PreferenceBase.getmPreferences().edit().putLong(KEY_MOBILE, mobile).commit();
    }

    public static void setPassword(String password) {
        if (password == null) {
            password = NULL_STRING_VALUE;
        }
        PreferenceBase.getmPreferences().edit().putString(KEY_PASSWORD, password).commit();
    }

    public static void setSessionID(String sessionID) {
        if (sessionID == null) {
            sessionID = NULL_STRING_VALUE;
        }
        // The cache is updated before the commit, so later getSessionID calls in this process skip
        // the preference read.
        mSessionId = sessionID;
        PreferenceBase.getmPreferences().edit().putString(KEY_SESSION, sessionID).commit();
    }

    public static void setUid(Long uid) {
        if (uid == null) {
            uid = NULL_UID;
        }
        PreferenceBase.getmPreferences().edit().putLong(KEY_UID, uid).commit();
    }

}
