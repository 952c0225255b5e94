/*
 * Static helpers that read app, OS, screen, network, location and telephony details from Android
 * system services and return them as strings, numbers or lists. Each method that needs a Context
 * gets it from getContext, which caches the result of UIUtils.getContext() in a static field. When
 * the context is missing, the method returns its own fallback: "unknown", 0, null or false. Most
 * methods also fall back when a system service or the requested data is absent. Some getters
 * return what the telephony service gives back unchanged, so callers should be ready for null as
 * well as "unknown". Several results are also logged through Trace.d.
 */
package com.jaldania.cet46.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统信息，包括os信息、手机设备信息等各种信息
 */
public final class SysInfo {
    private static final String TAG = "SysInfo";
    /**
     * Filled lazily by getContext and never cleared; while UIUtils still returns null, every call
     * asks it again.
     */
    private static Context mContext = null;

    private static final String OS_ANDROID = "ANDROID";
    /**
     * Fallback value for most String getters, so callers must compare results against this text
     * rather than only checking for null.
     */
    private static final String INFO_UNKNOWN = "unknown";

    /**
     * 因为提供的方法都是静态的，所以将构造方法设为私有
     */
    private SysInfo() {
    }

    /**
     * android id 可用来作为uid
     *
     * @return android id, 失败为null
     */
    public static String getAndroidId() {
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return null;
        }

        // Reads ANDROID_ID from Settings.Secure through the context's content resolver; with no
        // context the result is null, not "unknown".
        return android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用的包名
     *
     * @return 应用包名, 失败为"unknown"
     */
    public static String getAppPackageName() {
        String packageName;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            packageName = INFO_UNKNOWN;
            return packageName;
        }
        packageName = ctx.getPackageName();
        Trace.d(TAG, "package name: " + packageName);
        return packageName;
    }

    /**
     * 应用版本号
     *
     * @return 版本号, 失败为0
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return versionCode;
        }
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager == null) {
            return versionCode;
        }

        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no extra package data; the lookup can throw NameNotFoundException,
            // caught here so the method falls back to 0.
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return versionCode;
        }

        versionCode = packageInfo.versionCode;
        return versionCode;
    }

    /**
     * 应用版本名
     *
     * @return 应用版本名, 失败为"unknown"
     */
    public static String getAppVersionName() {
        String versionName = INFO_UNKNOWN;
        Context ctx = getContext();
        if (ctx == null) {
            return versionName;
        }

        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager == null) {
            return versionName;
        }

        PackageInfo packageInfo = null;
        try {
            // Same lookup as getAppVersionCode; versionName is returned as stored, so a package
            // without one gives null rather than "unknown".
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return versionName;
        }
        versionName = packageInfo.versionName;
        return versionName;
    }

    /**
     * 设备品牌
     * @return 设备品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Shared by every context-dependent getter; once a non-null context is cached it is reused for
     * the life of the process.
     */
    private static Context getContext() {
        if (mContext == null) {
            mContext = UIUtils.getContext();
        }

        return mContext;
    }

    /**
     * GPS等信息
     * @return GPS info: 经度:纬度:高程, 失败为"unknown"
     */
    public static String getGpsInfo() {
        String gpsinfo = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }
        LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationMgr) {
            return gpsinfo;
        }

        // Only the GPS provider is consulted; if it is disabled the method returns before asking
        // for a fix, so network-based locations are never used.
        boolean isGpsOn = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsOn) {
            return gpsinfo;
        }

        // Returns the last cached fix, which may be old; no location update is requested, so on a
        // fresh boot this is often null.
        Location locationInfo = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (null == locationInfo) {
            return gpsinfo;
        } else {
            // Order is longitude, latitude, altitude, each with six decimals, e.g.
            // "116.397128:39.916527:50.000000"; String.format uses the default locale, so some
            // locales print commas as decimal separators.
            gpsinfo = String.format("%f:%f:%f", locationInfo.getLongitude(), locationInfo.getLatitude(),
                    locationInfo.getAltitude());
        }
        Trace.d(TAG, "GPS info: " + gpsinfo);
        return gpsinfo;
    }


    /**
     * 获取GPS的纬度信息
     *
     * @return GPS latitude, 失败为"unknown"
     */
    public static String getGpsLatitude() {
        String latitude = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }
        LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationMgr) {
            return latitude;
        }

        boolean isGpsOn = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsOn) {
            return latitude;
        }

        Location locationInfo = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (null == locationInfo) {
            return latitude;
        } else {
            // Same checks as getGpsInfo but formats only the latitude, e.g. "39.916527".
            latitude = String.format("%f", locationInfo.getLatitude());
        }
        Trace.d(TAG, "get GPS latitude: " + latitude);
        return latitude;
    }

    /**
     * 获取GPS的经度信息
     *
     * @return GPS longitude, 失败为"unknown"
     */
    public static String getGpsLongitude() {
        String longitude = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }
        LocationManager locationMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationMgr) {
            return longitude;
        }

        boolean isGpsOn = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsOn) {
            return longitude;
        }

        Location locationInfo = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (null == locationInfo) {
            return longitude;
        } else {
            // Same checks as getGpsInfo but formats only the longitude, e.g. "116.397128".
            longitude = String.format("%f", locationInfo.getLongitude());
        }
        Trace.d(TAG, "get GPS longitude: " + longitude);
        return longitude;
    }

    /**
     * 获取imei号
     * 注意: 需要相应的权限
     *
     * @return imei, 失败为"unknown"
     */
    public static String getImei() {
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }
        TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyMgr) {
            return INFO_UNKNOWN;
        }

        // The device id is returned unchanged, so the caller can receive null here as well as
        // "unknown".
        String imei = telephonyMgr.getDeviceId();
        return imei;
    }

    /**
     * 获取imsi
     * 注意: 需要相应的权限
     *
     * @return imsi, 失败为"unknown"
     */
    public static String getImsi() {
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }

        TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyMgr) {
            return INFO_UNKNOWN;
        }
        // The subscriber id is returned unchanged; with no SIM it can be null rather than
        // "unknown".
        String imsi = telephonyMgr.getSubscriberId();
        return imsi;
    }

    /**
     * mcc、mnc、lac、cell-id、强度，以及信号最强的临近基站信息
     *
     * @return 手机网络信息, 失败为"unknown"
     */
    public static String getMobileInfo() {
        String mobileInfo = INFO_UNKNOWN;

        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }

        TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyMgr) {
            return mobileInfo;
        }
        String mcc = null;
        String mnc = null;
        // MCC is the first three IMSI characters and MNC the next two, e.g. IMSI "123456789012345"
        // gives "123" and "45"; a too-short IMSI gives "unknown" for the missing part, and a null
        // IMSI leaves both null, which %s prints as "null".
        String imsi = telephonyMgr.getSubscriberId();
        if (null != imsi) {
            int ilen = imsi.length();
            mcc = (ilen >= 3) ? imsi.substring(0, 3) : INFO_UNKNOWN;
            mnc = (ilen >= 5) ? imsi.substring(3, 5) : INFO_UNKNOWN;
        }


        int lac = 0;
        int cid = 0;
        int cellrssi = 0;
        CellLocation celllocation = telephonyMgr.getCellLocation();
        if (null == celllocation) {
            return mobileInfo;
        }
        // Only GSM cell locations are handled; any other kind returns "unknown" before anything is
        // formatted.
        if (!(celllocation instanceof GsmCellLocation)) {
            return mobileInfo;
        }

        GsmCellLocation gsmcellloc = (GsmCellLocation) celllocation;
        if (null != gsmcellloc) {
            lac = gsmcellloc.getLac();
            cid = gsmcellloc.getCid();
        }

        int mblac = 0;
        int mbcid = 0;
        // Start value sits far below real RSSI readings, so the first neighbor normally becomes
        // the initial strongest candidate.
        int mbrssi = -9999;
        String neighborInfo = "";

        List<NeighboringCellInfo> neighboringcellinfo = telephonyMgr.getNeighboringCellInfo();
        if (null != neighboringcellinfo) {
            Trace.d(TAG, "基站总数：" + neighboringcellinfo.size());
            // One pass does two jobs: it keeps the neighbor with the highest RSSI (strict >, so on
            // ties the earlier entry wins), and it takes the serving cell's own RSSI when an entry
            // has the same LAC and CID; otherwise cellrssi stays 0.
            for (NeighboringCellInfo neigninfo : neighboringcellinfo) {
                if (neigninfo.getRssi() > mbrssi) {
                    mblac = neigninfo.getLac();
                    mbcid = neigninfo.getCid();
                    mbrssi = neigninfo.getRssi();
                }

                if ((neigninfo.getLac() == lac) && (neigninfo.getCid() == cid)) {
                    cellrssi = neigninfo.getRssi();
                }
            }
            // The neighbor suffix is added only when the strongest neighbor has a non-zero LAC; an
            // empty list leaves mblac at 0, so no suffix is added.
            if (mblac != 0) {
                neighborInfo = ":" + String.format("%s:%s:%d:%d:%d", mcc, mnc, mblac, mbcid, mbrssi);
            }
        } else {
            Trace.d(TAG, "无法获取临近基站信息");
        }

        // Result is mcc:mnc:lac:cid:rssi, optionally followed by the strongest neighbor in the
        // same layout, e.g. "123:45:4100:12345:0:123:45:4100:22222:17".
        mobileInfo = String.format("%s:%s:%d:%d:%d", mcc, mnc, lac, cid, cellrssi) + neighborInfo;
        Trace.d(TAG, "mobile info: " + mobileInfo);

        return mobileInfo;
    }

    /**
     * 获取手机号码
     * 注意: 需要相应的权限, 且并非所有运营商的sim均包含手机号信息
     *
     * @return mobile number, 失败为"unknown"
     */
    public static String getMobileNumber() {
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }

        TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyMgr) {
            return INFO_UNKNOWN;
        }

        // The line number can be null or empty when the SIM does not store it; the value is
        // returned as is.
        String mobileNumber = telephonyMgr.getLine1Number();
        return mobileNumber;
    }

    /**
     * 移动运营商(CMCC, CUCC\CTCC)
     *
     * @return Operator Name, 失败为"unknown"
     */
    public static String getMobileOperator() {
        String operator = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }


        TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyMgr) {
            return INFO_UNKNOWN;
        }

        String imsi = telephonyMgr.getSubscriberId();
        if (null == imsi) {
            return INFO_UNKNOWN;
        }

        // Prefixes are tested in this order with startsWith; any other IMSI falls through to its
        // first five characters, or the whole IMSI if shorter, e.g. "12345678" gives "12345" and
        // "" stays "".
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            operator = "CMCC";
        } else if (imsi.startsWith("46001")) {
            operator = "CUCC";
        } else if (imsi.startsWith("46003")) {
            operator = "CTCC";
        } else {
            int ilen = imsi.length();
            operator = (ilen >= 5) ? imsi.substring(0, 5) : imsi.substring(0, ilen);
        }
        Trace.d(TAG, "mobile operator: " + operator);
        return operator;
    }

    /**
     * 设备型号
     *
     * @return 手机型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取当前网络类型：'WIFI', '2G', 其他移动网络为'type:子类型'
     *
     * @return 网络类型，失败为"unknown"
     */
    public static String getNetworkType() {
        String networkType = INFO_UNKNOWN;

        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return INFO_UNKNOWN;
        }
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the method returns "unknown" immediately.
        NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        if (null == activeNetworkInfo) {
            return INFO_UNKNOWN;
        }

        // Active networks other than WIFI or MOBILE, such as Ethernet, keep the "unknown" value.
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the GPRS, EDGE and CDMA subtypes are labelled 2G; every other mobile subtype
            // becomes its numeric code, e.g. LTE (13) gives "type:13".
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = "2G";
                    break;
                default:
                    networkType = String.format("type:%d",
                            activeNetworkInfo.getSubtype());
                    break;
            }
        }
        return networkType;
    }

    /**
     * android
     *
     * @return OS_ANDROID
     */

    public static String getOsType() {
        return OS_ANDROID;
    }

    /**
     * OS版本号
     *
     * @return OS version, 格式为 版本名(SDK版本)
     */
    public static String getOsVersion() {
        // E.g. release "4.4.2" on SDK 19 gives "4.4.2(19)".
        return Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }

    /**
     * 正在运行的非系统应用列表
     *
     * @return null is error
     */
    public static List<String> getRunningApp() {
        List<String> runningAppList = null;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return runningAppList;
        }


        try{
            ActivityManager activityManager =
                    (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appInfoList =
                    activityManager.getRunningAppProcesses();

            PackageManager pkgManager = ctx.getPackageManager();
            // Installed apps are matched to running processes by process name in a nested loop, so
            // cost grows with installed times running; GET_UNINSTALLED_PACKAGES also includes apps
            // whose data remains after removal.
            List<ApplicationInfo> applicationList =
                    pkgManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            runningAppList = new ArrayList<String>();
            for (ApplicationInfo app : applicationList) {
                for (ActivityManager.RunningAppProcessInfo appinfo : appInfoList) {
                    if (appinfo.processName.equals(app.processName)) {
                        // Only apps with bit 0x0001 of their flags clear are added, and the entry
                        // is the process name, not necessarily the package name.
                        if ((app.flags & 0x0001) == 0) {
                            runningAppList.add(app.processName);
                        }
                    }
                }
            }
        }catch(Exception e){
            Trace.d(TAG, "getRunningApp Exception - " + e.toString());
            // Any exception during lookup or matching discards the partial list and returns null,
            // the same value as a missing context.
            runningAppList = null;
        }

        return runningAppList;
    }

    /**
     * 字体显示的放大倍数
     *
     * @return 缩放因子, 失败为0
     */
    public static float getScaleDensity() {
        float ratio = 0;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return ratio;
        }
        // scaledDensity is the display density multiplied by the user's font scale, e.g. density
        // 2.0 with font scale 1.15 gives 2.3.
        ratio = ctx.getResources().getDisplayMetrics().scaledDensity;
        return ratio;
    }

    /**
     * 屏幕分辨率，格式为 宽x高
     * @return 屏幕分辨率，失败为"unknown"
     */
    public static String getScreenResol() {
        String screenResol = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return screenResol;
        }

        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);

        if (null == wm) {
            return screenResol;
        }

        DisplayMetrics dm = new DisplayMetrics();

        Display dp = wm.getDefaultDisplay();
        // Metrics describe the app's usable display area in the current orientation, so rotating
        // swaps width and height, and the values can be smaller than the physical panel.
        dp.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Formats as width x height, e.g. "1080x1920".
        screenResol = new String(width + "x" + height);

        return screenResol;
    }

    /**
     * 获得正在运行的activity所对应的package名
     * 注意 : 需要<uses-permission android:name="android.permission.GET_TASKS"/>权限
     * @return 应用包名，失败为null
     */
    public static String getTopApp() {
        String packageName = null;

        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return null;
        }

        // Only the top task is requested; on newer Android versions getRunningTasks lists only the
        // caller's own tasks, so the result may just be this app's package.
        int maxTaskNum = 1;
        ComponentName cn = null;
        ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        if(mActivityManager == null){
            return null;
        }

        try{
            List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(maxTaskNum);
            // A null or empty task list leaves cn null, and the method then returns null.
            cn = (taskInfos == null || taskInfos.size() <= 0) ? null : taskInfos.get(0).topActivity;
        }catch (SecurityException e){
            // A missing GET_TASKS permission is only logged; cn stays null, so the result is null.
            Trace.e(TAG, "getTopApp SecurityException - " + e.toString());
        }

        if(cn != null){
            packageName = cn.getPackageName();
        }

        return packageName;
    }

    /**
     * 获取连接的ap的名字
     *
     * @return ap名字, 失败为"unknown"
     */
    public static String getWifiApName() {
        String apName = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return apName;
        }

        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiinfo = (null == wifiMgr) ? null : wifiMgr.getConnectionInfo();
        if (null != wifiinfo) {
            // getSSID usually wraps the network name in double quotes, e.g. "\"HomeNet\"", and the
            // value is returned with the quotes kept.
            apName = wifiinfo.getSSID();
        }
        Trace.d(TAG, "wifi AP name: " + apName);
        return apName;
    }


    /**
     * 获取mac
     *
     * @return mac, 失败为"unknown"
     */
    public static String getWifiMac() {
        String mac = INFO_UNKNOWN;
        Context ctx;
        ctx = getContext();
        if (ctx == null) {
            return mac;
        }

        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiinfo = (null == wifiMgr) ? null : wifiMgr.getConnectionInfo();

        if (null != wifiinfo) {
            mac = wifiinfo.getMacAddress();
            if (null != mac) {
                // Upper-casing gives one fixed format, e.g. "aa:bb:cc:dd:ee:ff" becomes
                // "AA:BB:CC:DD:EE:FF"; a null address stays null.
                mac = mac.toUpperCase();
            }
        }
        return mac;
    }

    /**
     * 联网状态
     *
     * @return true已连接，false未连接或出现异常
     */
    public static boolean isNetworkConnected() {
        Context context = getContext();
        if(context != null){
            try{
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // All three checks must hold, because a network can be available but not yet
                // connected; any exception, such as a SecurityException when the network-state
                // permission is missing, gives false.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
