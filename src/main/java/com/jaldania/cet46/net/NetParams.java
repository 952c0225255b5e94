/*
 * Holds the network constants and the endpoint URLs for the selected server environment. Each
 * environment's base address is built from a protocol, host and port. updateNetMode picks one base
 * and updateAppUrl rebuilds every endpoint from it, so the URL fields are null until updateNetMode
 * has run. Loading this class also creates the VersionManager singleton, which feeds the version
 * code into the user agent.
 */
package com.jaldania.cet46.net;

import android.os.Build;

import com.jaldania.cet46.manager.VersionManager;
import com.jaldania.cet46.utils.Trace;

public class NetParams {

	public static final String REQ_KEY = "param";
	public static final String LOG_KEY = "log";

	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	// http请求连接属性：
	// Keep-Alive
	// gzip
	// Close
	public static final String HTTP_CONN_KEEP = "Keep-Alive";
	public static final String HTTP_CONN_CLOSE = "Close";
	public static final String HTTP_GZIP = "gzip";

	/**
	 * Computed once, when the class loads. The application context must be available by then,
	 * because VersionManager reads the package version through it.
	 */
	public static final String VERSION = String.valueOf(VersionManager
			.getInstance().getVersionCode());

	/**
	 * Combines the version code with the OS release, device brand and model.
	 */
	public static final String USER_AGENT = "cet46-" + VERSION + "/Android-"
			+ android.os.Build.VERSION.RELEASE + "/"
			+ android.os.Build.BRAND + "-"
			+ android.os.Build.MODEL;

	//服务器端IP
	private static final String APP_HOST_TEST = "192.168.10.5";
	private static final String APP_HOST_PRE_RELEASE = "beta.service.example";
	private static final String APP_HOST_PRODUCT = "service.example";

	//服务器端Port
	private static final Integer APP_PORT_TEST = 8008;
	private static final Integer APP_PORT_PRE_RELEASE = 6006;
	private static final Integer APP_PORT_PRODUCT = 8009;

	//服务器端协议
	private static final String APP_PROT_TEST =  HTTPS;
	private static final String APP_PROT_PRE_RELEASE = HTTPS;
	private static final String APP_PROT_PRODUCT = HTTPS;

	/**
	 * Each base is protocol + host + ":" + port, with no trailing slash. The endpoint paths below
	 * supply the leading slash.
	 */
	private static final String APP_SERVER_TEST = APP_PROT_TEST + APP_HOST_TEST + ":"
			+ APP_PORT_TEST.toString();
	private static final String APP_SERVER_PRE_RELEASE = APP_PROT_PRE_RELEASE + APP_HOST_PRE_RELEASE + ":"
			+ APP_PORT_PRE_RELEASE.toString();
	private static final String APP_SERVER_PRODUCT = APP_PROT_PRODUCT + APP_HOST_PRODUCT + ":"
			+ APP_PORT_PRODUCT.toString();

	/**
	 * Null until updateNetMode runs. updateAppUrl reads it to prefix every endpoint.
	 */
	private static String APP_SERVER = null;
	private static String LOG_SERVER = null;
	
	//注册和登录类接口
	public static String URL_GET_REGISTER_VERIFY_CODE;
	public static String URL_CHECK_REGISTER_VERIFY_CODE;
	public static String URL_REGISTER;
	public static String URL_GET_RESET_VERIFY_CODE;
	public static String URL_CHECK_RESET_VERIFY_CODE;
	public static String URL_RESET_PASSWORD;
	public static String URL_MODIFY_PASSWORD;
	public static String URL_LOGIN;
	public static String URL_LOGOUT;

	//升级检查接口
	public static String URL_APP_UPDATE;
	
	//查询列表
	public static String URL_PAPER_LIST;
	public static String URL_PAPER_QUERY;
	public static String URL_PACKAGE_QUERY;
	public static String URL_CHECK_COUPON;
	
	//支付相关接口
	public static String URL_CREATE_YEEPAY_ORDER;
	public static String URL_CREATE_ALIPAY_ORDER;
	public static String URL_PAYCARD_CREATE;
	public static String URL_PAYCARD_PAY;

	//一些公用的page
	public static final String URL_ABOUT_JALDANIA = "http://www.info.example/cet/about/index1.html";
	public static final String URL_ABOUT_CET = "http://www.info.example/cet/about/index3.html ";
	public static final String URL_ABOUT_PURCHASE = "http://www.info.example/cet/about/index2.html";


	private NetParams(){

	}

	/**
	 * Each endpoint is the base plus a fixed path. For example, the release base followed by
	 * "/edu/app/version" is the address VersionManager queries.
	 */
	protected static void updateAppUrl() {
		//注册和登录类接口
		URL_GET_REGISTER_VERIFY_CODE = APP_SERVER + "/edu/reg/regcode";
		URL_CHECK_REGISTER_VERIFY_CODE = APP_SERVER + "/edu/reg/checkregcode";
		URL_REGISTER = APP_SERVER + "/edu/reg/reguser";
		URL_GET_RESET_VERIFY_CODE = APP_SERVER + "/edu/resetpwd/code";//重置密码获取验证码
		URL_CHECK_RESET_VERIFY_CODE = APP_SERVER + "/edu/resetpwd/checkresetcode";//重置密码验证验证码
		URL_RESET_PASSWORD = APP_SERVER + "/edu/resetpwd/pwd";//重置密码（直接通过原密码和新密码进行设置）
		URL_MODIFY_PASSWORD = APP_SERVER + "/edu/resetpwd/reset";//修改密码
		URL_LOGIN = APP_SERVER + "/edu/login";
		URL_LOGOUT = APP_SERVER + "/edu/logout";

		//查询列表
		URL_PAPER_LIST = APP_SERVER + "/edu/paper/list";
		URL_PAPER_QUERY = APP_SERVER + "/edu/page/query";
		URL_PACKAGE_QUERY = APP_SERVER + "/edu/package/query";
		URL_CHECK_COUPON = APP_SERVER + "/edu/coupon/checkout";

		//支付相关接口
		URL_CREATE_YEEPAY_ORDER = APP_SERVER + "/edu/order/create";
		URL_CREATE_ALIPAY_ORDER = APP_SERVER + "/edu/order/alipayCreate";
		URL_PAYCARD_CREATE = APP_SERVER + "/edu/card/create";
		URL_PAYCARD_PAY = APP_SERVER + "/edu/card/pay";

		//升级检查接口
		URL_APP_UPDATE = APP_SERVER + "/edu/app/version";
	}

	/**
	 * Any of the three modes selects its base address. The endpoints are rebuilt right away, so
	 * switching modes at runtime redirects later requests.
	 */
	public static void updateNetMode(NetMode netMode) {
		// 配置使用的网络模式
		Trace.d("NetParams", String.format("NetParams.updateNetMode = %s", netMode.modeName()));
		if (NetMode.MODE_TEST == netMode){
			APP_SERVER = APP_SERVER_TEST;
		}
		else if (NetMode.MODE_PRE_RELEASE == netMode){
			APP_SERVER = APP_SERVER_PRE_RELEASE;
		}
		else if (NetMode.MODE_RELEASE == netMode){
			APP_SERVER = APP_SERVER_PRODUCT;
		}
		else{
			APP_SERVER = null;
		}
		updateAppUrl();
	}
}
