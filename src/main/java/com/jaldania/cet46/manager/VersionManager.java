/*
 * Keeps the installed app's version and decides whether to offer or force an update, using version
 * data fetched from the server and cached in RemoteVersionInfo. The first getInstance call reads
 * the package's version name and code once. getRemoteVersionInfo sends one request at a time,
 * guarded by a static busy flag that every callback branch clears, and saves the reply only when
 * the remote code is not below the local one. isAppNeedUpdate and isAppMustUpdate then compare the
 * cached remote code with the local code. isAppNeedUpdate also starts a fetch when the cache is
 * empty and holds back optional prompts for twelve hours.
 */
package com.jaldania.cet46.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.data.RemoteVersionInfo;
import com.jaldania.cet46.net.NetBase;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.net.RequestSend;
import com.jaldania.cet46.net.param.AppVersionReply;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.CommRequest;
import com.jaldania.cet46.utils.Trace;

public class VersionManager {
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms. That value fits in int arithmetic before it widens to
     * long, and it is the quiet period between optional update prompts.
     */
    private static final long MAX_UPDATE_CHECK_TIME_LENGTH = 1000 * 60 * 60 * 12; // 12小时
    private static final String TAG = "VersionManager";

    private static volatile VersionManager instance = null;

    /**
     * Set before a request is sent and cleared on every response path. A second call made while it
     * is true gets an immediate failure instead of a duplicate request.
     */
    static volatile boolean isGettingRemoteVersionInfo = false;// 是否正在更新远程版本信息中
    /**
     * Becomes true once a reply reports a remote code at least equal to the local one. Until then,
     * isAppNeedUpdate keeps starting fetches and answers false.
     */
    static boolean isVersionInfoUpdated = false; //本次是否更新过远程版本信息

    private String versionName;
    /**
     * Stays 0, and versionName stays null, if the package lookup in initSelfVersion fails.
     */
    int versionCode;

    private VersionManager(){
    }

    /**
     * Double-checked locking on the class. The first caller builds the instance and fills the
     * version fields from the package manager. Later callers get the same object.
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                    instance.initSelfVersion();
                    isGettingRemoteVersionInfo = false;
                }
            }
        }
        return instance;
    }

    /**
     * Fetches only when a code is supplied and the cached remote code is unset (0) or lower. For
     * example, cached 5 and given 7 sends a request; cached 7 and given 7 does nothing.
     */
    public void checkToGetRemoteVersionInfo(Integer remoteVersionCode) {
        // 检查本地记录的远程版本号，或者数据库存储的版本号和明确传入的版本号
        // 如果比本地版本大就发出获取新版本的请求
        if (null != remoteVersionCode
                && (RemoteVersionInfo.getAppCode() == 0 || RemoteVersionInfo.getAppCode() < remoteVersionCode)) {
            getRemoteVersionInfo(null);
        }
    }

    /**
     * Returns null when a request is already in flight, and the listener is told false straight
     * away. Otherwise it returns the request it has queued, and the listener is called later from
     * the response callback.
     */
    public NetBase getRemoteVersionInfo(final OnResultListener listener) {
        NetBase request = null;
        // 版本号检查请求返回前，不会发送第二次检查请求
        if (isGettingRemoteVersionInfo) {
            Trace.d(TAG, "getRemoteVersionInfo: is updating ...");
            if (listener != null) {
                listener.onResult(false, null);
            }
        } else {
            isGettingRemoteVersionInfo = true;
            final CommRequest req = new CommRequest();

            request = new NetBase(NetParams.URL_APP_UPDATE, req, AppVersionReply.class,
                    new NetBase.OnResponseListener() {
                        @Override
                        public void onResponse(int httpCode, int resultCode, String info, CommReply reply) {
                            // Both the transport code and the business code must be 0. Any other
                            // pair reports failure to the listener.
                            if (httpCode == NetBase.RESULT_CODE_OK && resultCode == NetBase.REPLY_CODE_OK) {
                                AppVersionReply versionInfo = (AppVersionReply) reply;
                                if (reply == null) {
                                    if (listener != null) listener.onResult(false, null);
                                    isGettingRemoteVersionInfo = false;
                                    return;
                                }
                                int remoteVersionCode = 0;
                                if (versionInfo.getAppCode() != null) {
                                    remoteVersionCode = versionInfo.getAppCode();
                                }
                                // A remote code equal to the local one is still saved, which
                                // refreshes the cached flags and marks the info as updated. An
                                // older remote code is not saved, but the listener still receives
                                // success with the reply.
                                if (versionCode <= remoteVersionCode) {
                                    isVersionInfoUpdated = true;

                                    // 保存服务端获取的版本信息
                                    boolean mustInstall = false;
                                    if (versionInfo.getAppMustInstall() != null) {
                                        mustInstall = versionInfo.getAppMustInstall();
                                    }
                                    Trace.d(TAG, String.format("save new version info: appCode %d, appVersion %s, force %s",
                                            remoteVersionCode, versionInfo.getAppVersion(), mustInstall ? "YES" : "NO"));
                                    RemoteVersionInfo.setAppCode(remoteVersionCode);
                                    RemoteVersionInfo.setAppVersion(versionInfo.getAppVersion());
                                    RemoteVersionInfo.setAppMustInstall(mustInstall);
                                    RemoteVersionInfo.setAppDescription(versionInfo.getAppDecrip());
                                    RemoteVersionInfo.setAppDownloadUrl(versionInfo.getAppUrl());
                                    // A missing server time is stored as 0.
                                    long currTime = versionInfo.getServerTime() == null ? 0 : versionInfo.getServerTime();
                                    RemoteVersionInfo.setLastCheckVersionTimestamp(currTime);
                                }
                                if (listener != null) {
                                    listener.onResult(true, versionInfo);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResult(false, null);
                                }
                            }
                            // Cleared only after the listener has run, so a listener that calls
                            // back into this method is still treated as busy.
                            isGettingRemoteVersionInfo = false;
                        }
                    });
            request.setNeedSession(false);
            // Sending is asynchronous. The returned NetBase can be cancelled before the reply
            // arrives.
            RequestSend.getInstance().exec(request);
        }
        return request;
    }

    // 获取当前的版本数
    public int getVersionCode() {
        return versionCode;
    }

    // 获取当前APP的版本字符串
    public String getVersionName() {
        return versionName;
    }

    // 初始化当前版本号
    protected void initSelfVersion() {
        // If the package cannot be found, the stack trace is printed and the fields keep their
        // defaults.
        PackageManager packageManager = BaseApplication.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the cached remote code exceeds the local code and the cached must-install
     * flag is set. Unlike isAppNeedUpdate, it never starts a fetch.
     */
    public boolean isAppMustUpdate() {
        int remoteVersionCode = RemoteVersionInfo.getAppCode();

        if (versionCode >= remoteVersionCode) {
            return false;
        }

        boolean bMustInstall = RemoteVersionInfo.getAppMustInstall();
        return bMustInstall;
    }

    //检查是否需要更新
    public boolean isAppNeedUpdate() {
        int remoteVersionCode = RemoteVersionInfo.getAppCode();
        boolean bMustInstall = RemoteVersionInfo.getAppMustInstall();
        String remoteVersionUrl = RemoteVersionInfo.getAppDownloadUrl();

        Trace.v(TAG, String.format("currVersionCode: %d, remoteVersionCode: %d, bMustInstall: %s",
                versionCode, remoteVersionCode, bMustInstall ? "TRUE" : "FALSE"));


        // Any gap in the cached info triggers a background fetch and returns false now, so a later
        // call can act on the saved reply.
        if (!isVersionInfoUpdated // 本次未更新过远程版本信息
                || remoteVersionCode == 0 // 远程版本号未设置
                || remoteVersionUrl.length() == 0 // 无法获取远程版本更新地址
                ) {
            // 主动获取最新的版本信息
            getRemoteVersionInfo(null);
            return false;
        }

        // 本地版本不低于远程版本
        if (versionCode >= remoteVersionCode) {
            return false;
        }

        // 是否需要限制下载提示、时间
        long currTime = SystemClock.elapsedRealtime();
        long lastCheckVersionTime = AppInfo.getLastCheckVersionTimestamp();
        Trace.v(TAG, String.format("new version, you %s update, last %d, curr %d",
                bMustInstall ? "MUST" : "CAN", lastCheckVersionTime, currTime));
        // Optional updates are suppressed inside the twelve-hour window since the last prompt. A
        // forced update, or a stored time not earlier than now, skips this check.
        if (!bMustInstall && lastCheckVersionTime < currTime
                && (currTime - lastCheckVersionTime) < MAX_UPDATE_CHECK_TIME_LENGTH) {
            // Seconds left in the window. For example, last = 1,000,000 and curr = 11,800,000 give
            // (43,200,000 − 11,800,000 + 1,000,000) / 1000 = 32,400 s.
            long willTime = (MAX_UPDATE_CHECK_TIME_LENGTH - currTime + lastCheckVersionTime) / 1000;
            Trace.v(TAG, String.format("new version, notify update %d s later ...", willTime));
            return false;
        }

        // 记录更新检查时间
        AppInfo.setLastCheckVersionTimestamp();
        return true;
    }

    /**
     * bSuccess is false with null info when a request is already running, when either code is not
     * OK, or when the reply body is null.
     */
    public interface OnResultListener {
        void onResult(boolean bSuccess, CommReply info);
    }
}
