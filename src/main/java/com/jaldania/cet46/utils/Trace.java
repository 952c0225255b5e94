/*
 * Wraps android.util.Log behind one static switch, mIsLogOpen, so each output method writes only
 * while logging is enabled. Methods taking a tag and message pass them straight through, while the
 * f-prefixed methods format their arguments and log under the shared TAG, prefixed with the thread
 * id and the calling class, line and method found from the stack. enable and setTag change this
 * shared static state and announce the change through fi. file logs at verbose level and then
 * ensures a directory exists under external storage.
 */
package com.jaldania.cet46.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log封装类，区分开发与非开发模式下输出log信息，便于调试与正式发布。
 */
public class Trace {
    private static final String LOG_NAME = "log.txt";
    private static final String LOG_DIR = "ContosoLog";
    public static final Locale LOCALE_CHINA = Locale.CHINA;
    public static boolean mIsLogOpen = false;
    /**
     * Read once when the class is initialised, so later storage changes are not picked up.
     */
    private static final String LOG_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    public static String TAG = "Acme.Trace";

    private static String buildMessage(String format, Object... args) {
        // A varargs call with no extra arguments passes an empty array, not null, so the text
        // still goes through String.format and "%%" becomes "%".
        if (args != null) {
            format = String.format(LOCALE_CHINA, format, args);
        }

        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

        String caller = "<unknown>";
        // Index 0 is buildMessage and index 1 the f-method that called it; any further Trace
        // frames are skipped so the first outside caller is reported.
        for (int i = 2; i < trace.length; i++) {
            if (trace[i].getClassName().equals(Trace.class.getName()))
                continue;
            String callingClass = trace[i].getClassName();
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

            caller = callingClass + "(" + trace[i].getLineNumber() + ")." + trace[i].getMethodName();
            break;
        }
        return String.format(LOCALE_CHINA, "[%d] %s: %s", new Object[] {
                Long.valueOf(Thread.currentThread().getId()), caller, format
        });

    }

    public static void d(final String tag, final String message) {
        if (mIsLogOpen) {
            // Messages of 512 characters or more are cut to their first 512 plus "......", so a
            // 600-character message is logged as 518 characters.
            if (message.length() < 512) {
                android.util.Log.d(tag, message);

            } else {
                final String sss = message.substring(0, 512) + "......";
                android.util.Log.d(tag, sss);
            }
        }
    }

    public static void e(final String tag, final String message) {
        if (mIsLogOpen) {
            android.util.Log.e(tag, message);

        }
    }

    public static void e(final Throwable th, final String tag, final String message) {
        if (mIsLogOpen) {
            android.util.Log.e(tag, message, th);
        }
    }

    /**
     * 控制打印输出开关
     * 
     * @param enable 开关
     */
    public static void enable(final boolean enable) {
        // The flag is set before the announcement, so enabling prints "ENABLE" but disabling
        // prints nothing.
        mIsLogOpen = enable;
        fi("Acme LOG is %s", enable ? "ENABLE" : "DISABLE");
    }

    public static void fd(final String format, final Object... args) {
        if (mIsLogOpen) {
            android.util.Log.d(TAG, buildMessage(format, args));
        }
    }

    public static void fe(final String format, final Object... args) {
        if (mIsLogOpen) {
            android.util.Log.e(TAG, buildMessage(format, args));
        }
    }

    public static void fe(final Throwable th, final String format, final Object... args) {

        if (mIsLogOpen) {
            android.util.Log.e(TAG, buildMessage(format, args), th);
        }
    }

    public static void fi(final String format, final Object... args) {
        if (mIsLogOpen) {
            android.util.Log.i(TAG, buildMessage(format, args));
        }
    }

    /**
     * 输出verbose日志并确保日志目录存在
     */
    public static synchronized void file(String tag, String message) {
        v(tag, message);
        String dirpath = LOG_PATH + "/" + LOG_DIR;
        File fileDir = new File(dirpath);
        if (!fileDir.exists()) {
            // mkdir creates only the last directory, so the storage root must already exist; the
            // failure message is itself logged only while logging is on.
            if (!fileDir.mkdir()) {
                Trace.e(TAG, "failed creating dir : " + dirpath);
                return;
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);
    }

    public static void fv(final String format, final Object... args) {
        if (mIsLogOpen) {
            android.util.Log.v(TAG, buildMessage(format, args));
        }
    }

    public static void fw(final String format, final Object... args) {
        if (mIsLogOpen) {
            android.util.Log.w(TAG, buildMessage(format, args));
        }
    }

    public static void i(final String tag, final String message) {
        if (mIsLogOpen) {
            android.util.Log.i(tag, message);
        }
    }

    /**
     * 设置log统一tag
     */
    public static void setTag(final String tag) {
        // Logged before the assignment, so the change is announced under the old tag.
        fi("Change Acme LOG tag : %s -> %s", TAG, tag);
        TAG = tag;
    }

    public static void v(final String tag, final String message) {
        if (mIsLogOpen) {
            android.util.Log.v(tag, message);
        }
    }

    public static void w(final String tag, final String message) {
        if (mIsLogOpen) {
            android.util.Log.w(tag, message);
        }
    }
}
