/*
 * Keeps one process-wide account state and runs login, logout, registration, verification-code and
 * password requests against the server, each built as a NetBase and handed to RequestSend. Each
 * public operation first checks the static currStatus and often moves it to an in-progress value.
 * The response callback later moves it back to online or offline and writes the outcome into
 * AccountInfo. setAccountState keeps AccountInfo's alive flag in step with the status, and
 * isOnLine reconciles the two when they disagree. Callers get results through the listener
 * interfaces, and any component can register an Android Handler to receive MESSAGE_LOGIN_OK after
 * a successful login.
 */
package com.jaldania.cet46.manager;

import android.os.Handler;
import android.os.Message;

import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.data.PreferenceBase;
import com.jaldania.cet46.net.NetBase;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.net.RequestSend;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.CommRequest;
import com.jaldania.cet46.net.param.LoginReply;
import com.jaldania.cet46.net.param.LoginRequest;
import com.jaldania.cet46.net.param.RegisterReply;
import com.jaldania.cet46.net.param.RegisterRequest;
import com.jaldania.cet46.net.param.ResetPwdRequest;
import com.jaldania.cet46.utils.FileUtils;
import com.jaldania.cet46.utils.SysInfo;
import com.jaldania.cet46.utils.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountManager {

    private static final String TAG = "AccountManager";
    /**
     * Created lazily by syncInit; getInstance reads it without a lock first and only locks while
     * it is still null.
     */
    private static AccountManager instance = null;

    /**
     * The Message.what value that notifyLoginOk sends to every registered handler after a login
     * succeeds; relogin never sends it.
     */
    public final static int MESSAGE_LOGIN_OK = 1;

    /**
     * Keys come from registerHandler; the map is read and changed only inside synchronized
     * methods, so notifyLoginOk never iterates while it is being modified.
     */
    private Map<Integer, Handler> mHandlerMap = new HashMap<Integer, Handler>(); // 相关的handler注册表
    /**
     * Static counter starting at 1, so the first registration gets key 1 and the next gets 2; keys
     * are never reused after deregisterHandler.
     */
    private static Integer mCurrHandlerKey = 1;

    /**
     * The IN_* values mark a request in flight and make repeated or conflicting calls fail fast;
     * only STATUS_ON_LINE counts as alive in setAccountState.
     */
    enum AccountStatus {
        STATUS_NULL,    // 默认状态，初次登录还未发起
        STATUS_OFF_LINE,    // 当前为离线模式
        STATUS_IN_LOGIN,    // 正在登录系统
        STATUS_ON_LINE, // 已成功登录，用户在线
        STATUS_IN_LOGOUT,   // 正在退出登录
        STATUS_IN_REGISTER, // 正在注册...
    }
    /**
     * Volatile because network callbacks write it and UI code reads it on other threads. It starts
     * as STATUS_NULL, but syncInit replaces that with STATUS_OFF_LINE when the instance is first
     * built.
     */
    private static volatile AccountStatus currStatus = AccountStatus.STATUS_NULL;

    private static AccountStatus getAccountState() {
        Trace.v(TAG, "current account state: " + currStatus.toString());
        return currStatus;
    }
    /**
     * Every status change should pass through here, because it also writes AccountInfo's alive
     * flag: true only for STATUS_ON_LINE, false for every other status. isOnLine relies on the two
     * agreeing.
     */
    static void setAccountState(AccountStatus status) {
        Trace.v(TAG, "update account state: " + currStatus.toString() + " > " + status.toString());
        AccountInfo.setAlive(status == AccountStatus.STATUS_ON_LINE);
        currStatus = status;
    }

    /**
     * Synchronized, and it checks again inside the lock, so two threads racing through the first
     * getInstance build a single instance. The OFF_LINE reset runs only once, so a later status is
     * never overwritten here.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new AccountManager();
            currStatus = AccountStatus.STATUS_OFF_LINE;
        }
    }

    /**
     * The unsynchronized null check skips locking on every call once the instance exists.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            syncInit();
        }

        return instance;
    }

    // 操作结果回调接口
    public interface OnResultCodeListener {
        void onResult(boolean isOK, int resultCode, String msg);
    }
    public interface OnResultListener {
        void onResult(boolean isOK, String msg);
    }
    public interface OnRegisterListener {
        void onResult(boolean isOK, String msg, String vcode);
    }

    /**
     * @description 判断当前是否处于上线状态
     */
    public boolean isOnLine() {
        boolean isOnLine = false;

        // While a login, logout or registration is running the answer is always false. Otherwise
        // the stored alive flag decides: with status OFF_LINE and a stored alive of true, the
        // status becomes ON_LINE and true is returned.
        AccountStatus status = getAccountState();
        // 正在登录、退出或注册时保持当前状态
        if (status == AccountStatus.STATUS_IN_LOGIN || status == AccountStatus.STATUS_IN_LOGOUT
                || status == AccountStatus.STATUS_IN_REGISTER) {
            isOnLine = false;
        // 如果当前状态未确认，或已被标记离线（如被踢下线），从本地数据中读取
        } else if (status != AccountStatus.STATUS_ON_LINE || !AccountInfo.getAlive()) {
            Trace.d(TAG, "isOnLine: load account status = " + AccountInfo.getAlive());

            // Rewrites the status from the stored flag. This branch also catches ON_LINE with
            // alive false (for example after relogin fails), which drops the status to OFF_LINE.
            setAccountState(AccountInfo.getAlive() ? AccountStatus.STATUS_ON_LINE : AccountStatus.STATUS_OFF_LINE);
            isOnLine = AccountInfo.getAlive();
        } else {
            Trace.d(TAG, "isOnLine: account status = " + currStatus.toString());
            // Reached only when the status is ON_LINE and the alive flag is true, so this always
            // yields true.
            isOnLine = (getAccountState() == AccountStatus.STATUS_ON_LINE);
        }

        return isOnLine;
    }

    /**
     * 启动时先查看之前的登录信息，如果本地有，则执行登录
     * @param listener
     * @return
     */
    public NetBase autoLogin(final OnResultListener listener) {
        NetBase request = null;

        Trace.d(TAG, "autoLogin start ...");
        // Uses the saved credentials; an unset mobile or an empty password means no request is
        // sent and the listener is never called.
        final long mobile = AccountInfo.getMobile();
        final String password = AccountInfo.getPassword();

        if ((mobile != AccountInfo.NULL_MOBILE.longValue()) && (password.length() != 0)) {
            // Goes through login, so its status checks apply; when login sends nothing, this also
            // returns null.
            request = login(AccountInfo.getMobile(), AccountInfo.getPassword(), listener);
        } else {
            Trace.e(TAG, "autoLogin ERROR: invalid account");
        }

        return request;
    }

    /**
     * 向服务器发起登录请求
     * @param mobile
     * @param password
     * @param listener
     */
    public NetBase login(Long mobile, String password, OnResultListener listener) {
        // Stays null unless a request is actually dispatched, so a non-null return means a network
        // call is in flight.
        NetBase request = null;
        String errMsg = "";

        // ON_LINE reports success without any network call, IN_LOGIN rejects a repeat, NULL and
        // OFF_LINE send a request, and IN_LOGOUT or IN_REGISTER fall to the final error branch.
        if (AccountStatus.STATUS_ON_LINE == currStatus) {
            // 直接通知用户已登录
            if (listener != null) {
                listener.onResult(true, "用户已登录");
            }

        } else if (AccountStatus.STATUS_IN_LOGIN == currStatus) {
            // 用户正在登录，重复登录
            if (listener != null) {
                listener.onResult(false, "正在登录 ...");
            }

        } else if ((AccountStatus.STATUS_NULL == currStatus) || (AccountStatus.STATUS_OFF_LINE == currStatus)) {
            // Set before sending so that a second call made while this request is pending hits the
            // "正在登录" branch instead of sending twice.
            setAccountState(AccountStatus.STATUS_IN_LOGIN);

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setUid(mobile);
            loginRequest.setPassword(password);

            // Login is sent with setNeedSession(false), since no session exists yet; the reply is
            // parsed as LoginReply.
            request = new NetBase(NetParams.URL_LOGIN, loginRequest, LoginReply.class, new NetBase.OnResponseListener() {
                @Override
                public void onResponse(int resultCode, int serCode, String msg, CommReply result) {
                    LoginReply reply = null;

                    // A null result counts as a network failure even when resultCode is not
                    // NET_ERROR; either way the status returns to OFF_LINE so the user can try
                    // again.
                    if ((resultCode == NetBase.RESULT_CODE_NET_ERROR) || (null == result)) {
                        // 网络异常或处理失败
                        if (listener != null) {
                            listener.onResult(false, "网络异常，请稍后再试");
                        }
                        setAccountState(AccountStatus.STATUS_OFF_LINE);

                    } else if ((resultCode == NetBase.RESULT_CODE_OK) && (serCode == NetBase.REPLY_CODE_OK)) {
                        // 成功登录
                        reply = (LoginReply) result;

                        // Credentials and session are saved only after the server accepts them;
                        // autoLogin and relogin read them back from AccountInfo.
                        AccountInfo.setUid(reply.getUid());
                        AccountInfo.setMobile(mobile);
                        AccountInfo.setPassword(password);
                        AccountInfo.setAlive(true);
                        AccountInfo.setSessionID(reply.getSession());
                        AccountInfo.setLastLoginTimeStamp();

                        Trace.i(TAG, String.format("AccountManager, login OK, phone %d", mobile));

                        if (listener != null) {
                            listener.onResult(true, reply.getMessage());
                        }
                        // The listener above runs while the status is still IN_LOGIN, so an
                        // isOnLine call made inside that callback returns false. The handlers
                        // notified next see ON_LINE.
                        setAccountState(AccountStatus.STATUS_ON_LINE);

                        // notify registered handlers
                        notifyLoginOk();

                    } else {
                        // 登录出错
                        if (listener != null) {
                            listener.onResult(false, msg);
                        }

                        setAccountState(AccountStatus.STATUS_OFF_LINE);
                    }
                }
            }).setNeedSession(false);
            // exec only queues the request; the method returns while the status is IN_LOGIN, and
            // the callback settles it later.
            RequestSend.getInstance().exec(request);

        } else {
            // Reached for IN_LOGOUT and IN_REGISTER, which must finish before a login can start.
            errMsg = "当前状态为 " + currStatus.toString() + ", 无法登录";
            Trace.e(TAG, errMsg);

            if (listener != null) {
                listener.onResult(false, errMsg);
            }
        }

        return request;
    }

    /**
     * 相关接口返回登录后，调用通知所有注册的 handler
     */
    final synchronized void notifyLoginOk() {

        // Shares the instance lock with registerHandler and deregisterHandler, so the map cannot
        // change during this loop.
        if (mHandlerMap != null) {

            for (Map.Entry<Integer, Handler> entry : mHandlerMap.entrySet()) {
                Trace.d(TAG, "notify login OK on handler: " + entry.getKey());

                Handler handler = entry.getValue();
                if (handler != null) {
                    // A fresh Message is obtained for each handler because a single Message object
                    // can be queued only once.
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_LOGIN_OK;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 向服务器获取手机验证码，主要用于注册或找回密码时验证
     * @param uid
     * @param isGetRegCode
     * @param listener
     */
    public void getVerifyCode(Long uid, boolean isGetRegCode,
                              final OnResultCodeListener listener) {

        // Only NULL or OFF_LINE may request a code. A state rejection is reported with
        // RESULT_CODE_NET_ERROR as its code, so callers cannot tell it apart from a network
        // failure by the code alone.
        if ((AccountStatus.STATUS_NULL != currStatus) && (AccountStatus.STATUS_OFF_LINE != currStatus)) {
            String msg = "当前状态为 " + currStatus.toString() + ", 不能获取验证码";
            Trace.e(TAG, msg);

            if (listener != null) {
                listener.onResult(false, NetBase.RESULT_CODE_NET_ERROR, msg);
            }

            return;
        }

        // The same number is sent as both mobile and uid.
        final RegisterRequest reqParam = new RegisterRequest();
        reqParam.setMobile(uid);
        reqParam.setUid(uid);

        // The flag only picks the endpoint: true selects the registration code, false the
        // password-reset code.
        String reqUrl = NetParams.URL_GET_RESET_VERIFY_CODE;
        if (isGetRegCode) {
            reqUrl = NetParams.URL_GET_REGISTER_VERIFY_CODE;
        }

        NetBase request = new NetBase(reqUrl, reqParam, CommReply.class, new NetBase.OnResponseListener() {
            @Override
            public void onResponse(int resultCode, int serCode, String msg, CommReply reply) {
                // Every branch passes the raw resultCode on to the listener; a server rejection
                // has resultCode OK but a serCode other than REPLY_CODE_OK.
                if (resultCode == NetBase.RESULT_CODE_NET_ERROR) {
                    // 网络异常
                    if (listener != null)
                        listener.onResult(false, resultCode, "网络异常，请稍后再试");

                } else if ((resultCode == NetBase.RESULT_CODE_OK) && (serCode == NetBase.REPLY_CODE_OK)) {
                    // 验证码发起成功
                    if (listener != null)
                        listener.onResult(true, resultCode, "验证码已发出，请查收");

                } else {
                    // 查询出错
                    if (listener != null)
                        listener.onResult(false, resultCode, msg);
                }
            }
        }).setNeedSession(false);
        RequestSend.getInstance().exec(request);
    }

    /**
     * 验证获取的手机验证码是否正确
     * @param uid
     * @param isCheckRegCode
     * @param vcode
     * @param listener
     */
    public void checkVerifyCode(Long uid, boolean isCheckRegCode, String vcode,
                                final OnResultListener listener) {

        // Unlike getVerifyCode, there is no status check, and the outcome never changes the
        // account status.
        RegisterRequest reqParam = new RegisterRequest();
        reqParam.setMobile(uid);
        reqParam.setUid(uid);
        reqParam.setVcode(vcode);

        String reqUrl = NetParams.URL_CHECK_RESET_VERIFY_CODE;
        if (isCheckRegCode) {
            reqUrl = NetParams.URL_CHECK_REGISTER_VERIFY_CODE;
        }

        NetBase request = new NetBase(reqUrl, reqParam, CommReply.class, new NetBase.OnResponseListener() {
            @Override
            public void onResponse(int resultCode, int serCode, String msg, CommReply reply) {
                // A server-side rejection passes on the server's msg, while a network error uses a
                // fixed text.
                if (resultCode == NetBase.RESULT_CODE_NET_ERROR) {
                    // 网络异常
                    if (listener != null)
                        listener.onResult(false, "网络异常，请稍后再试");

                } else if ((resultCode == NetBase.RESULT_CODE_OK) && (serCode == NetBase.REPLY_CODE_OK)) {
                    // 验证成功
                    if (listener != null)
                        listener.onResult(true, "验证码正确");

                } else {
                    // 查询出错
                    if (listener != null)
                        listener.onResult(false, msg);
                }
            }
        }).setNeedSession(false);
        RequestSend.getInstance().exec(request);
    }

    /**
     * @description 用户注销
     */
    public void logout(final OnResultListener listener) {
        // 判断状态，只有在线状态才向服务器发起退出请求
        if (AccountStatus.STATUS_ON_LINE != currStatus) {
            // With no session to end, the method sends nothing but still reports success and
            // forces OFF_LINE, whatever the previous status was.
            String msg = "用户当前状态为 " + currStatus.toString() + ", 直接退出";
            Trace.d(TAG, msg);

            setAccountState(AccountStatus.STATUS_OFF_LINE);
            if (listener != null)
                listener.onResult(true, msg);

            return;
        }

        // IN_LOGOUT makes isOnLine return false and blocks login until the reply arrives.
        setAccountState(AccountStatus.STATUS_IN_LOGOUT);

        // The callback ignores resultCode and serCode, so local logout happens even when the
        // server call fails.
        CommRequest reqParam = new CommRequest();
        NetBase request = new NetBase(NetParams.URL_LOGOUT, reqParam, CommReply.class,
                new NetBase.OnResponseListener() {
                    @Override
                    public void onResponse(int resultCode, int serCode, String msg, CommReply reply) {

                        // 用户退出时，清除内存中的数据
                        AccountInfo.setAlive(false);
                        // Clears the saved credentials, so autoLogin afterwards finds no valid
                        // account and sends nothing.
                        AccountInfo.setPassword(null);
                        AccountInfo.setMobile(null);
                        AccountInfo.setUid(null);
                        AccountInfo.setSessionID(null);
                        // Wipes all preferences and deletes the cache directory as well as the
                        // account fields.
                        PreferenceBase.getInstance().cleanPreference();
                        FileUtils.deleteDir(FileUtils.getFile(FileUtils.getCacheDir())); // 清除缓存目录

                        // The status becomes OFF_LINE only after all data is cleared, and the
                        // listener hears success last.
                        setAccountState(AccountStatus.STATUS_OFF_LINE);

                        if (listener != null) {
                            listener.onResult(true, "用户已退出");
                        }
                    }
                });
        RequestSend.getInstance().exec(request);
    }

    /**
     * 注册新用户
     * @param mobile
     * @param password
     * @param vcode
     * @param listener
     */
    public void register(Long mobile, String password, String vcode,
                         final OnResultListener listener) {

        // A repeat call during registration is refused; any other status except NULL or OFF_LINE
        // is refused too, including ON_LINE.
        if (AccountStatus.STATUS_IN_REGISTER == currStatus) {
            // 用户正在注册，重复操作
            if (listener != null) {
                listener.onResult(false, "正在注册中 ...");
            }

            return;

        } else if ((AccountStatus.STATUS_NULL != currStatus) && (AccountStatus.STATUS_OFF_LINE != currStatus)) {
            String msg = "当前状态为 " + currStatus.toString() + ", 不能注册";
            Trace.e(TAG, msg);

            if (listener != null) {
                listener.onResult(false, msg);
            }

            return;
        }

        // Blocks a second registration and any login until the reply arrives.
        setAccountState(AccountStatus.STATUS_IN_REGISTER);

        RegisterRequest reqParam = new RegisterRequest();
        reqParam.setVcode(vcode);
        reqParam.setMobile(mobile);
        reqParam.setPassword(password);
        // --------------------------------------
        reqParam.setMarket(BaseApplication.getMarket());
        reqParam.setApp_version(SysInfo.getAppVersionName());
        reqParam.setPhone_type(1);
        reqParam.setImei(SysInfo.getImei());
        reqParam.setSim(SysInfo.getImsi());
        reqParam.setMac(SysInfo.getWifiMac());
        reqParam.setManufacturer(SysInfo.getBrand());
        reqParam.setOs(SysInfo.getOsType());
        reqParam.setOs_version(SysInfo.getOsVersion());
        reqParam.setModel(SysInfo.getModel());
        reqParam.setResolution(SysInfo.getScreenResol());
        reqParam.setLongitude(SysInfo.getGpsLongitude());
        reqParam.setLatitude(SysInfo.getGpsLatitude());

        NetBase request = new NetBase(NetParams.URL_REGISTER, reqParam, RegisterReply.class,
                new NetBase.OnResponseListener() {
                    @Override
                    public void onResponse(int resultCode, int serCode, String msg, CommReply reply) {
                        // 注册返回后，把状态设置回离线状态
                        setAccountState(AccountStatus.STATUS_OFF_LINE);

                        // The status was already reset to OFF_LINE above, on every outcome, so a
                        // listener may call login straight away.
                        if (resultCode == NetBase.RESULT_CODE_NET_ERROR) {
                            // 网络异常
                            if (listener != null)
                                listener.onResult(false, "网络异常，请稍后再试");

                        } else if ((resultCode == NetBase.RESULT_CODE_OK) && (serCode == NetBase.REPLY_CODE_OK)) {
                            // 注册成功
                            RegisterReply res = (RegisterReply) reply;

                            // Credentials are saved but alive stays false and the session is
                            // cleared: registering does not log in, and a following login or
                            // autoLogin uses these saved values.
                            if (res != null) {
                                AccountInfo.setUid(res.getUid());
                                AccountInfo.setMobile(mobile);
                                AccountInfo.setPassword(password);

                                // 注册状态与登录状态不同
                                AccountInfo.setAlive(false);
                                AccountInfo.setSessionID(null);
                            }

                            if (listener != null)
                                listener.onResult(true, "用户注册成功");

                        } else {
                            // 注册出错
                            if (listener != null)
                                listener.onResult(false, msg);
                        }
                    }
                }).setNeedSession(false);
        RequestSend.getInstance().exec(request);
    }

    /**
     * 更新当前用户密码
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    public void modifyPassword(String oldPwd, final String newPwd,
                               final OnResultListener listener) {

        // Only an online user may change the password; the request uses the default session
        // setting rather than setNeedSession(false).
        if (AccountStatus.STATUS_ON_LINE != currStatus) {
            String msg = "当前状态为 " + currStatus.toString() + ", 不能修改密码";
            Trace.e(TAG, msg);

            if (listener != null) {
                listener.onResult(false, msg);
            }

            return;
        }

        ResetPwdRequest reqParam = new ResetPwdRequest();
        reqParam.setOldPwd(oldPwd);
        reqParam.setNewPwd(newPwd);

        NetBase request = new NetBase(NetParams.URL_MODIFY_PASSWORD, reqParam, CommReply.class,
                new NetBase.OnResponseListener() {

                    @Override
                    public void onResponse(int resultCode, int serCode, String msg, CommReply reply) {
                        // A null reply is treated the same as a network error.
                        if ((resultCode == NetBase.RESULT_CODE_NET_ERROR) || (null == reply)) {
                            // 网络异常
                            if (listener != null)
                                listener.onResult(false, "没有可用网络，请稍后再试");

                        } else if ((resultCode == NetBase.RESULT_CODE_OK) && (serCode == NetBase.REPLY_CODE_OK)) {
                            // 修改密码成功
                            AccountInfo.setPassword(newPwd);
                            // After success the new password is saved and the status drops to
                            // OFF_LINE, which also clears the alive flag, so the next login uses
                            // newPwd.
                            setAccountState(AccountStatus.STATUS_OFF_LINE);

                            if (listener != null)
                                listener.onResult(true, "密码已修改");

                        } else {
                            // 修改密码出错
                            if (listener != null)
                                listener.onResult(false, msg);
                        }
                    }
                });
        RequestSend.getInstance().exec(request);
    }

    // 向服务器重新发起登录，用于更新 session
    public void relogin() {
        // Only an in-flight login blocks this; there is no listener, and the outcome goes to
        // RequestSend through updateSessionState.
        if (AccountStatus.STATUS_IN_LOGIN == currStatus) {
            String errMsg = "当前状态为 " + currStatus.toString() + ", 不能发起更新 SESSION 的登录请求";
            Trace.e(TAG, errMsg);
            return;
        }

        final Long uid = AccountInfo.getUid();
        final Long mobile = AccountInfo.getMobile();
        final String password = AccountInfo.getPassword();
        // When the saved uid, mobile or password is missing, the cached values are reset to their
        // null forms and the status is left unchanged.
        if ((AccountInfo.NULL_UID == uid)
                || (AccountInfo.NULL_MOBILE == mobile)
                || ("".equals(AccountInfo.getPassword()))) {
            Trace.e(TAG, "updateSessionByRelogin ERROR - invalid user info");

            // 将缓存数据置为空对象
            AccountInfo.setUid(AccountInfo.NULL_UID);
            AccountInfo.setMobile(AccountInfo.NULL_MOBILE);
            AccountInfo.setPassword("");
            return;
        }

        // IN_LOGIN makes concurrent login or relogin calls back off until the reply arrives.
        setAccountState(AccountStatus.STATUS_IN_LOGIN);

        LoginRequest reqParam = new LoginRequest();
        reqParam.setUid(uid);
        reqParam.setPassword(password);
        // Unlike login, this request also carries the app version from VersionManager.
        reqParam.setApp_version(VersionManager.getInstance().getVersionName());
        Trace.d(TAG, String.format("start relogin, uid %d, mobile %d", uid, mobile));

        NetBase request = new NetBase(NetParams.URL_LOGIN, reqParam, LoginReply.class, new NetBase.OnResponseListener() {
            @Override
            public void onResponse(int resultCode, int serCode, String msg, CommReply result) {
                // Any non-OK code or a null result counts as failure; the account is marked not
                // alive and RequestSend is told the session could not be renewed.
                if ((resultCode != NetBase.RESULT_CODE_OK) || (serCode != NetBase.REPLY_CODE_OK) || (null == result)) {
                    Trace.d(TAG, "relogin failed");
                    AccountInfo.setAlive(false);
                    RequestSend.getInstance().updateSessionState(false);
                    setAccountState(AccountStatus.STATUS_OFF_LINE);
                    return;
                }

                LoginReply reply = (LoginReply) result;
                // Only the session and timestamp are refreshed; the stored uid, mobile and
                // password stay as they were.
                Trace.d(TAG, "relogin success");
                AccountInfo.setAlive(true);
                AccountInfo.setSessionID(reply.getSession());
                AccountInfo.setLastLoginTimeStamp();

                RequestSend.getInstance().updateSessionState(true);
                // Unlike login, success does not call notifyLoginOk, so registered handlers get no
                // MESSAGE_LOGIN_OK from relogin.
                setAccountState(AccountStatus.STATUS_ON_LINE);
            }
        }).setNeedSession(false);
        RequestSend.getInstance().exec(request);
    }

    /**
     * 重置用户密码
     * @param uid
     * @param password
     * @param vcode
     * @param listener
     */
    public void resetPassword(Long uid, final String password, String vcode,
                              final OnResultListener listener) {

        // Resetting is allowed only when nobody is logged in, that is, in NULL or OFF_LINE.
        if ((AccountStatus.STATUS_NULL != currStatus) && (AccountStatus.STATUS_OFF_LINE != currStatus)) {
            String msg = "当前状态为 " + currStatus.toString() + ", 不能找回密码";
            Trace.e(TAG, msg);

            if (listener != null) {
                listener.onResult(false, msg);
            }

            return;
        }

        ResetPwdRequest reqParam = new ResetPwdRequest();
        // The reset is keyed by uid plus the verification code; the new password is not written to
        // AccountInfo on success.
        reqParam.setUid(uid);
        reqParam.setNewPwd(password);
        reqParam.setVcode(vcode);

        NetBase request = new NetBase(NetParams.URL_RESET_PASSWORD, reqParam, CommReply.class,
                new NetBase.OnResponseListener() {

                    @Override
                    public void onResponse(int resultCode, int serCode, String msg, CommReply reply) {
                        // Branch order matters: a network error is checked first, then success;
                        // only then is the reply's own result code inspected, before falling back
                        // to msg.
                        if (resultCode == NetBase.RESULT_CODE_NET_ERROR) {
                            // 网络异常
                            if (listener != null) {
                                listener.onResult(false, "网络异常，请稍后再试");
                            }

                        } else if ((resultCode == NetBase.RESULT_CODE_OK) && (serCode == NetBase.REPLY_CODE_OK)) {
                            // 找回密码成功
                            if (listener != null) {
                                // The server's message replaces the default text whenever a reply
                                // object exists.
                                String resMsg = "重置密码成功";
                                if (reply != null) {
                                    resMsg = reply.getMessage();
                                }
                                listener.onResult(true, resMsg);
                            }

                        } else if ((null != reply) && (reply.getResultCode() == -4)) {
                            // 未设置网络
                            if (listener != null)
                                listener.onResult(false, "没有可用网络，请稍后再试");

                        } else {
                            // 找回密码出错
                            if (listener != null)
                                listener.onResult(false, msg);
                        }
                    }
                });
        RequestSend.getInstance().exec(request);
    }

    // 为调用者注册handler
    public synchronized Integer registerHandler(Handler handler) {
        // A null handler gets a null key and nothing is stored.
        Integer key = null;

        if ((handler != null) && (mHandlerMap != null)) {
            // The key is taken, then the shared counter moves on, so each registration gets a
            // distinct key under the lock.
            key = mCurrHandlerKey;
            mCurrHandlerKey += 1;

            Trace.d(TAG, "register handler: " + key);
            mHandlerMap.put(key, handler);
        }

        return key;
    }

    public synchronized void deregisterHandler(Integer key) {
        if ((key != null) && (mHandlerMap != null)) {
            // Entries are compared by intValue and removed through the iterator, which avoids a
            // ConcurrentModificationException; an unknown key leaves the map unchanged.
            Iterator<Map.Entry<Integer, Handler>> iterator = mHandlerMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, Handler> entry = iterator.next();

                if ((entry.getKey() != null) && (entry.getKey().intValue() == key.intValue())) {
                    Trace.d(TAG, "deregister handler: " + entry.getKey());
                    iterator.remove();
                }
            }
        }
    }
}
