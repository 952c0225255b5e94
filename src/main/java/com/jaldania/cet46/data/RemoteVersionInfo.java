/*
 * Stores the details of the newest app release as last reported (version name, numeric code,
 * download URL, must-install flag and description), plus when the version was last checked, in the
 * PreferenceBase file. Each value has a plain getter and a setter that commits synchronously.
 * Nothing is cached in memory, and nothing here compares these values with the installed build.
 */
package com.jaldania.cet46.data;

public class RemoteVersionInfo {

    private static final String KEY_APP_VERSION = "key_app_version";
    private static final String KEY_APP_URL_DOWNLOAD = "key_app_url";
    private static final String KEY_APP_CODE = "key_app_code";
    private static final String KEY_APP_MUSTINSTALL = "key_must_install";
    private static final String KEY_APP_DESCRIPTION = "key_description";

    /**
     * This key lives in the PreferenceBase file, while AppInfo keeps its own version-check stamp
     * in the PreferenceApp file, so the two timestamps are independent.
     */
    private static final String KEY_LAST_CHECK_TIMESTAMP = "key_last_check_version_timestamp";

    /**
     * Fallback from getAppCode when no release code has been saved.
     */
    public static final int APP_VERSION_CODE_NULL = 0;

    public static int getAppCode() {
        return PreferenceBase.getmPreferences().getInt(KEY_APP_CODE, APP_VERSION_CODE_NULL);
    }

    public static String getAppDescription() {
        return PreferenceBase.getmPreferences().getString(KEY_APP_DESCRIPTION, "");
    }

    public static String getAppDownloadUrl() {
        return PreferenceBase.getmPreferences().getString(KEY_APP_URL_DOWNLOAD, "");
    }

    /**
     * The primitive read is autoboxed, so this never returns null.
     */
    public static Boolean getAppMustInstall() {
        return PreferenceBase.getmPreferences().getBoolean(KEY_APP_MUSTINSTALL, false);
    }

    public static String getAppVersion() {
        return PreferenceBase.getmPreferences().getString(KEY_APP_VERSION, "");
    }

    public static long getLastCheckVersionTimestamp() {
        return PreferenceBase.getmPreferences().getLong(KEY_LAST_CHECK_TIMESTAMP, 0);
    }

    public static void setAppCode(int code) {
        PreferenceBase.getmPreferences().edit().putInt(KEY_APP_CODE, code).commit();
    }

    /**
     * Null is not replaced here as it is in AccountInfo; putString with null removes the key, so
     * the getter then returns its empty fallback.
     */
    public static void setAppDescription(String description) {
        PreferenceBase.getmPreferences().edit().putString(KEY_APP_DESCRIPTION, description).commit();
    }

    /**
     * Despite the parameter name, the value is stored under the download URL key.
     */
    public static void setAppDownloadUrl(String version) {
        PreferenceBase.getmPreferences().edit().putString(KEY_APP_URL_DOWNLOAD, version).commit();
    }

    public static void setAppMustInstall(boolean must) {
        PreferenceBase.getmPreferences().edit().putBoolean(KEY_APP_MUSTINSTALL, must).commit();
    }

    public static void setAppVersion(String version) {
        PreferenceBase.getmPreferences().edit().putString(KEY_APP_VERSION, version).commit();
    }

    /**
     * The caller supplies the time, so its clock base is whatever the caller used, unlike
     * AppInfo.setLastCheckVersionTimestamp, which stamps elapsedRealtime itself.
     */
    public static void setLastCheckVersionTimestamp(long time) {
        PreferenceBase.getmPreferences().edit().putLong(KEY_LAST_CHECK_TIMESTAMP, time).commit();
    }

}
