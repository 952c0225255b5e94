/*
 * Tracks whether Wi-Fi or mobile data is connected by listening to system broadcasts and keeping
 * the answer in static flags, which isNetConnected combines. The constructor registers the
 * receiver for Wi-Fi network state, Wi-Fi enable state and connectivity changes, so creating one
 * instance starts the updates. Wi-Fi network-state broadcasts touch only the Wi-Fi flag, and clear
 * the mobile flag on connect. Connectivity broadcasts refresh both flags and then recompute a
 * single status code that prefers Wi-Fi over mobile.
 */
package com.jaldania.cet46.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.utils.Trace;

public class ApplicationReceiver extends BroadcastReceiver {
	private static final String TAG = "ApplicationReceiver";
	private Context mContext;
	public static final int NET_STATUS_ERROR = 0;
	public static final int NET_STATUS_GPRS = 1;
	public static final int NET_STATUS_WIFI = 2;
	private static final int RESTART_LOGIN_THREAD_TIME_DELAY = 20;
	/**
	 * Starts at the Wi-Fi code, so if the first computed status is also Wi-Fi it is logged as
	 * unchanged.
	 */
	private static int mStatus = NET_STATUS_WIFI;
	public static boolean isWifiConnected;
	public static boolean isGPRSConnected;

	/**
	 * Both flags start false, so this returns false until a broadcast has set one of them.
	 */
	public static boolean isNetConnected() {
		return isWifiConnected || isGPRSConnected;
	}

	public ApplicationReceiver(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registration happens in the constructor, so every instance receives broadcasts on its
		// own, and two instances would handle each change twice.
		mContext.registerReceiver(this, filter);
	}

	/**
	 * 根据当前 WIFI / GPRS 状态更新记录的网络状态
	 * 
	 * @param receivecontext
	 * @param intent
	 */
	protected void onConnectivityChange(Context receivecontext, Intent intent) {
		Trace.v(TAG, "网络状态改变,进入onReceive方法");
		ConnectivityManager cm = (ConnectivityManager) receivecontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = null;
		// getNetworkInfo can return null on a device without that radio, so the chained getState
		// may throw; the catch leaves the state null, which later counts as not connected.
		try {
			wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		} catch (Exception e) {
			Trace.v(TAG, "测试机没有WIFI模块");
		}
		State gprs = null;
		try {
			gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		} catch (Exception e) {
			Trace.v(TAG, "测试机没有GPRS模块");
		}
		// Wi-Fi wins when both are up: Wi-Fi CONNECTED plus mobile CONNECTED gives NET_STATUS_WIFI
		// (2), and neither connected gives NET_STATUS_ERROR (0).
		int gotStatus = NET_STATUS_ERROR;
		if (null != wifi && State.CONNECTED == wifi) {
			gotStatus = NET_STATUS_WIFI;
			Trace.v(TAG, "mStatus=" + mStatus + "改变后的网络为WIFI");
		} else if (null != gprs && State.CONNECTED == gprs) {
			Trace.v(TAG, "mStatus=" + mStatus + "改变后的网络为GPRS");
			gotStatus = NET_STATUS_GPRS;
		} else {
			Trace.v(TAG, "mStatus=" + mStatus + "改变后的网络为ERROR");
		}
		if (mStatus != gotStatus) {
			Trace.v(TAG, "mStatus与改变后的网络不同，网络真的改变了， " + mStatus + "=>" + gotStatus);
		} else {
			Trace.v(TAG, "mStatus与改变后的网络相同，不处理");
		}
		// The stored status is overwritten either way; it serves only the comparison and logging
		// above.
		mStatus = gotStatus;
	}

	@Override
	public void onReceive(Context receivecontext, Intent intent) {
		Trace.d(TAG, TAG + " onReceive() action:" + intent.getAction());

		intent.getIntExtra("result", -1);
		intent.getIntExtra("reply", -1);
		intent.getStringExtra("reason");
		BaseApplication tinkiApp = (BaseApplication) BaseApplication
				.getContext();

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
			default:
				break;
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
				.getAction())) {

			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				// When Wi-Fi connects, the mobile flag is cleared; on disconnect the mobile flag
				// is left as it is until the next connectivity broadcast.
				boolean isConnected = state == State.CONNECTED;// 当然，这边可以更精确的确定状态
				if (isConnected) {
					isWifiConnected = true;
					isGPRSConnected = false;
				} else {
					isWifiConnected = false;
				}
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
				.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) receivecontext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo gprsInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifiInfo != null) {
				if (wifiInfo.isConnected()) {
					isWifiConnected = true;
				} else {
					isWifiConnected = false;
				}
			} else {
				isWifiConnected = false;
			}
			if (gprsInfo != null) {
				if (gprsInfo.isConnected()) {
					isGPRSConnected = true;
				} else {
					isGPRSConnected = false;
				}
			} else {
				isGPRSConnected = false;
			}
			onConnectivityChange(receivecontext, intent);
		}
	}

}
