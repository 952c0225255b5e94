/*
 * Talks to the payment server on behalf of the UI: it checks coupon codes, lists purchasable
 * packages, creates Alipay or Yeepay orders and redeems prepaid cards. Every call builds a request
 * object, wraps it in a NetBase with a response listener and hands it to RequestSend for
 * execution. Each anonymous listener then turns the reply into one success-or-failure callback.
 * Coupon and package results are also kept in static fields, so checkCoupon and getPackages can
 * answer later calls directly without a request. All callers share one lazily created instance.
 */
package com.jaldania.cet46.manager;

import android.os.Handler;
import android.os.SystemClock;

import com.jaldania.cet46.alipay.AlipayInfo;
import com.jaldania.cet46.net.NetBase;
import com.jaldania.cet46.net.NetBase.OnResponseListener;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.net.RequestSend;
import com.jaldania.cet46.net.param.AlipayOrderCreateReply;
import com.jaldania.cet46.net.param.AlipayOrderCreateRequest;
import com.jaldania.cet46.net.param.CardPayReply;
import com.jaldania.cet46.net.param.CardPayRequest;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.CouponCheckoutReply;
import com.jaldania.cet46.net.param.CouponCheckoutRequest;
import com.jaldania.cet46.net.param.PackagePojo;
import com.jaldania.cet46.net.param.PackageQueryReply;
import com.jaldania.cet46.net.param.PackageQueryRequest;
import com.jaldania.cet46.net.param.YeepayOrderCreateReply;
import com.jaldania.cet46.net.param.YeepayOrderCreateRequest;
import com.jaldania.cet46.utils.SysInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentManager {
	
	private final static String TAG = "PaymentManager";
	
	/**
	 * On success couponId and discount come from the server reply or from the cached values; on
	 * any failure the callback gets 0, 0 and a fixed message.
	 */
	public static interface OnCouponInfoListener {
		/**
		 * @param 是否验证通过
		 * @param couponId 验证码id
		 * @param discount 验证码折扣值
		 * @param message 如果验证失败，返回失败原因
		 */
		public void onResult(boolean success, long couponId, double discount, String message);
	}
	
	/**
	 * 预支付事件的监听器
	 */
	public static interface OnAlipayOrderListener {
		/**
		 * @param 是否成功预支付
		 * @param message 如果失败，返回失败原因
		 */
		
		public void onResult(boolean success, String message);
	}
	
	/**
	 * On failure payUrl and notice are always null; on success all three strings come from the
	 * Yeepay order reply.
	 */
	public static interface OnYeepayOrderListener {
		/**
		 * @param 是否成功下单
		 * @param payUrl 付款url
		 * @param message 如果失败，返回失败原因
		 */
		
		public void onResult(boolean success, String payUrl, String notice, String message);
	}
	
	/**
	 * The packages list is null on every failure path and is the shared cached list on success.
	 */
	public static interface OnPackageListListener {
		public void onResult(boolean success, List<PackagePojo>packages, String message);
	}
	
	private static Integer mCurrHandlerKey = 1;
	//用于本地缓存
	static String sCoupon;
	/**
	 * Package cache for the last type fetched successfully; sPackageType defaults to 0, so a
	 * type-0 query only uses it once sPackageList is non-null.
	 */
	static int sPackageType = 0;
	static List<PackagePojo> sPackageList = null;
	private static final long PACKAGE_UPDATE_TIME_LENGTH = 1000 * 60;
	private static long sPackageInfoUpdateTime = 0;
	/**
	 * sCouponId and sCouponDiscount are meaningful only together with sCoupon; a rejected code
	 * resets all three so no stale discount survives.
	 */
	static long sCouponId = 0;
	static double sCouponDiscount = 0;
	private static final long COUPON_UPDATE_TIME_LENGTH = 1000 * 60;
	private static  long sCouponUpdateTime = 0;
	
	private static PaymentManager instance = null;
	
	private Map<Integer, Handler> mHandlerMap;
	
	public PaymentManager() {
		mHandlerMap = new HashMap<Integer, Handler>();
	}
	
	/**
	 * The unlocked null check keeps the common path cheap; syncInit checks again under the class
	 * lock so two racing first calls still create a single instance.
	 */
	public static PaymentManager getInstance() {
		if (null == instance) {
			syncInit();
		}
		return instance;
	}
	
	private synchronized static void syncInit() {
		if (null == instance) {
			instance = new PaymentManager();			
		}
	}
	
	/**
	 * Returns null when the answer comes from the cache, and the listener has already been called
	 * by then; otherwise it returns the queued task and the listener fires later from the
	 * response.
	 */
	public NetBase checkCoupon(final String coupon, final OnCouponInfoListener listener) {
		NetBase task = null;
		//若输入的优惠码已经缓存过，并且没有超过缓存时长，则直接返回优惠码信息
		if (null != coupon && coupon.equals(sCoupon) && sCouponUpdateTime - SystemClock.elapsedRealtime() < COUPON_UPDATE_TIME_LENGTH) {
			if (null != listener) {
				listener.onResult(true, sCouponId, sCouponDiscount, null);
			}
		} else {
			CouponCheckoutRequest param = new CouponCheckoutRequest();
			param.setCoupon(coupon);
			task = new NetBase(NetParams.URL_CHECK_COUPON, param,  CouponCheckoutReply.class, new OnResponseListener() {
				
				@Override
				public void onResponse(int resultCode, int result, String message,
						CommReply data) {
					// Three outcomes: a network error or missing data gives the network message;
					// any non-OK result code or reply code counts as an invalid coupon; only both
					// OK codes store and report the discount.
					if (NetBase.RESULT_CODE_NET_ERROR != resultCode && null != data) { //网络请求成功
						if (NetBase.RESULT_CODE_OK == resultCode && NetBase.REPLY_CODE_OK == result) { //成功返回结果
							CouponCheckoutReply reply = (CouponCheckoutReply) data;
							sCoupon = coupon;
							sCouponId = reply.getCoupon_id();
							sCouponDiscount = reply.getDiscount();
							if (null != listener) {
								listener.onResult(true, sCouponId, sCouponDiscount, message);
							}
						} else { //返回错误信息
							// Clearing here means that re-entering the same rejected code is sent
							// to the server again instead of hitting the cache.
							sCoupon = null;
							sCouponId = 0;
							sCouponDiscount = 0;
							if (null != listener) {
								listener.onResult(false, 0, 0, "验证码验证无效");
							}
						}
					} else {
						if (null != listener) {
							listener.onResult(false, 0, 0, "网络异常，请稍后再试");
						}
					}
				}
			}).setNeedSession(true);
			
			RequestSend.getInstance().exec(task);	
		}
		
		return task;
	}
	
	/**
	 * A couponId of 0 means no coupon. Success needs both OK codes and AlipayInfo.setOrderInfo to
	 * accept the reply, and the listener then gets the server's message.
	 */
	public NetBase createJaldaniaAlipayOrder(long packageId, long couponId, double payment, final OnAlipayOrderListener listener) {
	
		AlipayOrderCreateRequest param = new AlipayOrderCreateRequest();
		param.setPackage_id(packageId);
		if (0 != couponId) {
			param.setCoupon_id(couponId);
		}
		param.setImei(SysInfo.getImei());
		param.setPayment(payment);
		NetBase task = new NetBase(NetParams.URL_CREATE_ALIPAY_ORDER, param, AlipayOrderCreateReply.class, new OnResponseListener() {
			
			@Override
			public void onResponse(int resultCode, int result, String message,
					CommReply data) {
				if (NetBase.RESULT_CODE_NET_ERROR != resultCode && null != data) {
					if (NetBase.RESULT_CODE_OK == resultCode && NetBase.REPLY_CODE_OK == result) {
						AlipayOrderCreateReply reply = (AlipayOrderCreateReply)data;
						// If setOrderInfo returns false, a successful server reply is still
						// reported as a failed order with the order-error text.
						if (AlipayInfo.setOrderInfo(reply)) {
							if (null != listener) {
								listener.onResult(true, reply.getMessage());
							}
						} else {
							if (null != listener) {
								listener.onResult(false, "订单异常，请重新支付！");
							}							
						}
					} else {
						if (null != listener) {
							// For a server-side rejection the server's own message is passed to
							// the UI unchanged.
							listener.onResult(false, message);
						}						
					}
				} else {
					if (null != listener) {
						listener.onResult(false, "网络异常，请稍后再试");
					}
				}
			}
		}).setNeedSession(true);
		
		RequestSend.getInstance().exec(task);
		
		return task;
		
	}
	
	/**
	 * Unlike the Alipay path, the coupon id is always sent, even when it is 0, and the caller's ua
	 * string goes into the request as given.
	 */
	public NetBase createJaldaniaYeepayOrder(final long packageId, final long couponId, final double payment,
			final String ua, final OnYeepayOrderListener listener) {
		
		YeepayOrderCreateRequest param = new YeepayOrderCreateRequest();
		param.setPackage_id(packageId);
		param.setCoupon_id(couponId);
		param.setImei(SysInfo.getImei());
		param.setPayment(payment);
		param.setUa(ua);
		NetBase task = new NetBase(NetParams.URL_CREATE_YEEPAY_ORDER, param, YeepayOrderCreateReply.class, new NetBase.OnResponseListener() {

			@Override
			public void onResponse(int resultCode, int result, String message,
					CommReply data) {
				if (NetBase.RESULT_CODE_NET_ERROR != resultCode && null != data){ //网络请求成功
					if (resultCode == NetBase.RESULT_CODE_OK && NetBase.REPLY_CODE_OK == result) { //下单成功
						YeepayOrderCreateReply reply = (YeepayOrderCreateReply)data;
						String payUrl = reply.getPayUrl();
						String notice = reply.getNotice();
						if (null != listener) {
							listener.onResult(true, payUrl, notice, reply.getMessage());
						}
					} else {
						if (null != listener) {
							listener.onResult(false, null, null, message);
						}						
					}
				} else {
					if (null != listener) {
						listener.onResult(false, null, null,"网络异常，请稍后再试");
					}
				}
				
			}
			
		}).setNeedSession(true);
		RequestSend.getInstance().exec(task);
		
		return task;
	}
	
	/**
	 * Works like checkCoupon: it returns null after answering synchronously from the cache. The
	 * cache holds only one type, so asking for another type fetches that list and replaces the
	 * cached one.
	 */
	public NetBase getPackages(final int type, final OnPackageListListener listener) {
		NetBase task = null;
		if (type == sPackageType && null != sPackageList && sPackageInfoUpdateTime - SystemClock.elapsedRealtime() < PACKAGE_UPDATE_TIME_LENGTH) {
			if (null != listener) {
				listener.onResult(true, sPackageList, null);
			}
		} else {
			PackageQueryRequest param = new PackageQueryRequest();
			param.setClazz(type);
			task = new NetBase(NetParams.URL_PACKAGE_QUERY, param, PackageQueryReply.class, new OnResponseListener() {
				
				@Override
				public void onResponse(int resultCode, int result, String message,
						CommReply data) {
					if (resultCode != NetBase.RESULT_CODE_NET_ERROR && null != data) {
						if (NetBase.RESULT_CODE_OK == resultCode && NetBase.REPLY_CODE_OK == result) {
							PackageQueryReply reply = (PackageQueryReply) data;
							// The cache is only overwritten on success; a failed or rejected query
							// leaves the previous list and type in place.
							sPackageList = reply.getPackages();
							sPackageType = type;
							if (null != listener) {
								listener.onResult(true, sPackageList, reply.getMessage());
							}
						} else {
							if (null != listener) {
								listener.onResult(false, null, message);
							}				
						}

					} else {
						if (null != listener) {
							listener.onResult(false, null, "网络异常，请稍后再试");
						}
					}
				}
			}).setNeedSession(true);
			
			RequestSend.getInstance().exec(task);
		}		
		return task;	
	}

	public interface OnCardPayListner {
		void onResult(Boolean isOK, String msg);
	}
	
	/**
	 * Returns nothing, so the request cannot be cancelled through this method. The yzm argument is
	 * sent in the request's imei field. The listener is called without a null check, so callers
	 * must pass one.
	 */
	public void sendCardPay(String cardNm, Integer level, String yzm, final OnCardPayListner listner) {
		CardPayRequest data = new CardPayRequest();
		data.setCard_id(cardNm);
		data.setClazz(level);
		data.setImei(yzm);
		NetBase task = new NetBase(NetParams.URL_PAYCARD_PAY, data, CardPayReply.class, new NetBase.OnResponseListener() {

			@Override
			public void onResponse(int resultCode, int result, String message,
					CommReply data) {
				// Only both OK codes count as success; the reply body is ignored and every other
				// case reports the server message.
				if (resultCode == NetBase.RESULT_CODE_OK && NetBase.REPLY_CODE_OK == result) { //点卡验证成功，可以直接返回Ok
					listner.onResult(true, null);
				} else {
					listner.onResult(false, message);
				}
			}
			
		});
		RequestSend.getInstance().exec(task);
	}
	
}
