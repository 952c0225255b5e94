/*
 * Serves as the process-wide entry point. onCreate records main-thread details, stores the
 * application context in static fields, initializes preferences, starts network monitoring and
 * screen measurement, reads the channel name from manifest meta-data and configures the image
 * loader. The static getters hand these values to the rest of the program, so they are null or -1
 * until onCreate has run. getDeviceInfo and getMetaData are standalone helpers that take any
 * Context.
 */
package com.jaldania.cet46.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.d.a.a_2;
import com.d.a.b_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaldania.cet46.application.ApplicationInit;
import com.jaldania.cet46.application.ApplicationReceiver;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.data.PreferenceApp;
import com.jaldania.cet46.data.PreferenceBase;
import com.jaldania.cet46.utils.Trace;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    private static Handler mMainThreadHandler = null;
    private static Looper mMainLooper = null;
    private static int mMainThreadId = -1;
    /**
     * Channel name from the CHANNEL_MARKET meta-data; onCreate replaces a missing value with the
     * string "null", so after startup it is never a Java null.
     */
    private static String market = null;
    private static Thread mMainThread = null;
    private static Context self;
    private static BaseApplication mInstance;

    private ApplicationReceiver appReciver;
    private ApplicationInit appInit;

    public static BaseApplication getApplication() {
        return mInstance;
    }

    public static Context getContext() {
        return self;
    }

    /**
     * Returns a JSON string with "mac" and "device_id", or null if anything throws, for example a
     * SecurityException when the phone-state permission is missing.
     */
    public static String getDeviceInfo(Context context) {
        String json = null;
        try {
            JSONObject json_obj = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String macAddress = info.getMacAddress(); // mac address
            json_obj.put("mac", macAddress);
            // The id falls back in order: telephony device id, then Wi-Fi MAC, then
            // Settings.Secure.ANDROID_ID; for example, a tablet with no telephony id but a MAC
            // uses the MAC for both keys.
            if (TextUtils.isEmpty(device_id)) {
                device_id = macAddress;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            json_obj.put("device_id", device_id);
            json = json_obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static BaseApplication getInstance() {
        return (BaseApplication) self;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    public static String getMarket() {
        return market;
    }

    /**
     * Returns null when context is null or when the lookup fails for any reason, since every
     * exception is caught silently.
     */
    public static String getMetaData(Context context, String name) {
        String metaData = null;
        if (context == null) {
            Trace.e(TAG, "getMetaData ERROR: context null");
        } else {
            try {
                ApplicationInfo packInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                Object retObj = packInfo.metaData.get(name);
                Trace.v(TAG, "meta data key:" + name + ", value:" + retObj.toString());
                if (retObj != null) {
                    metaData = retObj.toString();
                }
            } catch (Exception e) {
            }
        }
        return metaData;
    }

    /**
     * Walks the running processes and returns the process name whose pid equals pID, or null when
     * none matches or the package lookup for the match throws.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(
                                    info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    @Override
    public void onCreate() {
        // Thread details are taken first, inside onCreate, which runs on the main thread, so the
        // no-argument Handler binds to the main looper.
        mMainThreadId = android.os.Process.myTid();
        mMainThread = Thread.currentThread();
        mMainThreadHandler = new Handler();
        mMainLooper = getMainLooper();
        mInstance = this;

        super.onCreate();
        Trace.v(TAG, "JaldaniaApplication: onCreate()");

        // Set after super.onCreate; code such as ApplicationReceiver.onReceive and
        // BaseActivity.exitApp reads it through getContext.
        self = getApplicationContext();
        PreferenceApp.init(this);
        PreferenceBase.init(this);

        // Constructing the receiver registers it for network broadcasts, and constructing
        // ApplicationInit fills in its static screen size.
        appReciver = new ApplicationReceiver(this);
        appInit = new ApplicationInit(this);
        appInit.setNetMode();
        AppInfo.setLastStartTimestamp();

        market = BaseApplication.getMetaData(self, "CHANNEL_MARKET");
        if (market == null) {
            market = "null";
        }

        // ImageLoader must be initialized once before it displays images; this default
        // configuration is built from the application context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));

        a_2.a(market);
        b_2.a(true);
        b_2.c(self);
        a_2.a(true);
    }
}
