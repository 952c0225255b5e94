/*
 * Keeps app-wide state in the PreferenceApp file: the first-open flag, the chosen network mode, a
 * rolling list of launch times, the last version-check moment and a server clock reference.
 * setServerTime records a server timestamp together with the device's elapsedRealtime tick at that
 * moment, so the two can be paired later; both are cached in static fields and persisted. Launch
 * times are kept as a JSON array of longs and trimmed to the newest LAST_MAX entries.
 */
package com.jaldania.cet46.data;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.jaldania.cet46.net.NetMode;
import com.jaldania.cet46.utils.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    public static final int LAST_MAX = 30;  //最大保留多少次 启动时记录

    private static final String KEY_FIRST_OPEN = "key_first_open";

    private static final String KEY_LAST_START_TIMESTAMP = "key_last_start_timestamp";

    private static final String KEY_LAST_CHECK_VERSION_TIMESTAMP = "key_last_check_version_adv_stamp";

    private static final String KEY_NET_MODE = "key_net_mode";

    private static final String KEY_SERVER_TIME = "key_server_time";

    private static final String KEY_SERVER_TICK = "key_server_tick";

    private static final String TAG = "AppInfo";

    /**
     * Used only to render millisecond values in the Trace log lines.
     */
    private static final SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * In-memory copies of the persisted server time and tick; 0 means not loaded yet, so the
     * getters reload from preferences while the field is 0.
     */
    private static long mServerTime = 0;
    private static long mServerTick = 0;

    public static Long getLastCheckVersionTimestamp() {
        return PreferenceApp.getmPreferences().getLong(KEY_LAST_CHECK_VERSION_TIMESTAMP, 0);
    }

    public static List<Long> getLastStartTimestamp() {
        // Stays null when nothing is stored or the JSON fails to parse, because both exception
        // kinds are swallowed; callers get null, not an empty list.
        List<Long> times = null;
        String timesContent = PreferenceApp.getmPreferences().getString(KEY_LAST_START_TIMESTAMP, "");
        if (!timesContent.isEmpty()) {
            try {
                times = JSON.parseArray(timesContent, Long.class);
            } catch (Exception e) {

            } catch (Throwable e) {

            }
        }
        return times;
    }

    public static int getNetMode() {
        // Falls back to the test mode value when no mode has been saved.
        int mode = PreferenceApp.getmPreferences().getInt(KEY_NET_MODE, NetMode.MODE_TEST.modeValue());
        Trace.v(TAG, String.format("getNetMode from PreferenceApp = %d", mode));
        return mode;
    }

    public static Long getServerTick() {
        // If the stored value is also 0, the field stays 0, so every call rereads preferences
        // until a nonzero value is stored.
        if (mServerTick == 0) {
            mServerTick = PreferenceApp.getmPreferences().getLong(KEY_SERVER_TICK, 0);
        }

        Trace.v(TAG, "getServerTick() " + mServerTick + "; " + simpleFormat.format(mServerTick));

        return mServerTick;
    }

    public static Long getServerTime() {
        if (mServerTime == 0) {
            mServerTime = PreferenceApp.getmPreferences().getLong(KEY_SERVER_TIME, 0);
        }

        Trace.v(TAG, "getServerTime() " + mServerTime + "; " + simpleFormat.format(mServerTime));

        return mServerTime;
    }

    public static boolean isAppFirstOpen() {
        return PreferenceApp.getmPreferences().getBoolean(KEY_FIRST_OPEN, false);
    }

    public static void setAlreadyFirstOpen() {
        PreferenceApp.getmPreferences().edit().putBoolean(KEY_FIRST_OPEN, true).commit();
    }

    public static void setLastCheckVersionTimestamp() {
        // This is time since boot, so the stored value restarts after a reboot and is not on the
        // same scale as System.currentTimeMillis stamps.
        long last = SystemClock.elapsedRealtime();
        PreferenceApp.getmPreferences().edit().putLong(KEY_LAST_CHECK_VERSION_TIMESTAMP, last).commit();
    }

    public static void setLastStartTimestamp() {
        // A null list, whether from a missing or an unparsable value, is replaced with a fresh
        // list, so unreadable old content is discarded.
        List<Long> times = getLastStartTimestamp();
        if (times == null) {
            times = new ArrayList<>();
        }

        times.add(System.currentTimeMillis());

        // Drops the oldest entry first. For example, 30 stored plus one added gives 31, and a
        // single removal leaves the newest 30.
        while (times.size() > LAST_MAX) {
            times.remove(0);    //太多的时候删除固定个数 永远保留LAST_MAX个
        }

        PreferenceApp.getmPreferences().edit().putString(KEY_LAST_START_TIMESTAMP, JSON.toJSONString(times)).commit();
    }

    public static void setNetMode(int mode) {
        Trace.v(TAG, "setNetMode to PreferenceApp = " + mode);
        PreferenceApp.getmPreferences().edit().putInt(KEY_NET_MODE, mode).commit();
    }

    public static void setServerTime(long serverTime) {
        mServerTime = serverTime;
        // The tick is taken at the same moment as the server time, so the elapsed time since then
        // can be added to estimate the current server time.
        mServerTick = SystemClock.elapsedRealtime();

        Trace.v(TAG, "setServerTime() " + mServerTime + "; " + simpleFormat.format(mServerTime) + "; localTick " + mServerTick);

        // The time and the tick are written in two separate commits.
        PreferenceApp.getmPreferences().edit().putLong(KEY_SERVER_TIME, mServerTime).commit();
        PreferenceApp.getmPreferences().edit().putLong(KEY_SERVER_TICK, mServerTick).commit();
    }

}
