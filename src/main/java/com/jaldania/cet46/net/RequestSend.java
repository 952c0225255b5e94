/*
 * Builds form-encoded POST requests from NetBase objects, sends them through one shared Volley
 * queue and turns each reply or error into a callback on the request's reply listener. exec posts
 * the work to a Handler so execute runs on that Handler's thread. execute appends the version code
 * and session to the URL and serializes the request as JSON, and the Volley listeners parse the
 * reply with paraseResponse. When a reply reports a session timeout, or a session update is
 * already running, the request is parked in a shared static list and a relogin is started.
 * updateSessionState then either replays every parked request or fails each one, and a kick-out
 * fails them and marks the account as not alive.
 */
package com.jaldania.cet46.net;

import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alibaba.fastjson.JSON;
import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.manager.VersionManager;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.CommRequest;
import com.jaldania.cet46.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSend {
	
	private final static String TAG = "RequestSend";
	/**
	 * Twelve seconds, used as the socket timeout of the retry policy set in execute.
	 */
	private static final int MAX_REQUEST_TIME_OUT = 1000 * 12;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs it, which
	 * is the thread of the first getInstance call; exec only posts Runnables, so handleMessage
	 * does nothing with messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	/**
	 * Created once in getInstance, before the instance is published, and shared by every request.
	 */
	private static RequestQueue sNetQueue = null;

	/**
	 * True from the start of a relogin until updateSessionState; while it is set, execute parks
	 * every request except those to the login URL.
	 */
	private volatile static boolean mbSessionUpdating = false;

	/**
	 * Requests parked during a session update; every read and change of its contents happens under
	 * a lock on the list itself.
	 */
	private volatile static List<NetBase> mRequstList;

	/**
	 * execute returns early for a cancelled NetBase, so a request cancelled before its posted run
	 * reaches the queue is never sent.
	 */
	public static void cancelRequest(NetBase netBase) {
		Trace.d(TAG, String.format("cancelRequest()"));
		Trace.w(TAG, String.format("==>> cancel Request url: %s, reqid: %d", netBase.getUrl(), netBase.getReqId()));
		netBase.cancel();
	}

	/**
	 * Double-checked locking on the volatile instance; the queue and the list are assigned before
	 * instance, so a caller that sees instance also sees both.
	 */
	public static RequestSend getInstance() {
		if (instance == null) {
			synchronized (RequestSend.class) {
				if (instance == null) {
					sNetQueue = Volley.newRequestQueue(BaseApplication.getContext());
					mRequstList = new ArrayList<NetBase>();
					instance = new RequestSend();
				}
			}
		}
		return instance;
	}

	public String combinUrl(String url, String session) {
		if (session != null && !session.isEmpty()) {
			return String.format("%s?versionCode=%d&JSESSIONID=%s", url, VersionManager.getInstance().getVersionCode(), session);
		}
		
		return String.format("%s?versionCode=%d", url, VersionManager.getInstance().getVersionCode());
	}

	/**
	 * Returns at once; the request is built and queued later, when the Handler's thread runs the
	 * posted task.
	 */
	public void exec(final NetBase netBase) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				execute(netBase);
			}
		});
	}

	protected void execute(final NetBase base) {
		String url = null;
		try {
			if (base == null || base.getRequest() == null) {
				throw new ObjectNullException(this);
			}
			if (base.isCanceled()) {
				return;
			}

			final CommRequest request = base.getRequest();
			// A uid already set on the request is kept; only a null uid is filled from the
			// account.
			if (request.getUid() == null) {
				request.setUid(AccountInfo.getUid());
			}
			url = base.getUrl();
			// The login URL is let through so that the relogin itself can be sent while other
			// requests wait.
			if (mbSessionUpdating && !NetParams.URL_LOGIN.equals(url)) {
				throw new SessionTimeoutException(this);
			}

			final String session;
			// A session set on the NetBase overrides the account's session; requests that need
			// none get no JSESSIONID at all.
			if (base.isNeedSession()) {
				if (base.getSession() != null) {
					session = base.getSession();
				} else {
					session = AccountInfo.getSessionID();
				}
			} else {
				session = null;
			}
			final String mURL = instance.combinUrl(url, session);

			final Map<String, String> mParams = new HashMap<String, String>();
			final String key = request.getKeyType();
			// Only the REQ_KEY key type is sent, with the whole request serialized as JSON into
			// one form field of that name; any other key type fails with the "请求参数异常" callback.
			if (NetParams.REQ_KEY.equals(key)) {
				String data = JSON.toJSONString(request);
				mParams.put(NetParams.REQ_KEY, data);

				Trace.d(TAG, "==>> Request URL: " + mURL);
				Trace.d(TAG, "==>> Request DATA: param = " + data);

				System.out.println(String.format("==>> Request URL: ...%s", mURL.substring(mURL.lastIndexOf('/'))));
			} else {
				throw new RequestParamException(this);
			}
			

			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						String tag = ".../" + base.getUrl().substring(base.getUrl().lastIndexOf('/')+1) + "?";
						
						if (NetParams.REQ_KEY.equals(request.getKeyType())) {
							Trace.d(TAG, "<<== Response " + tag +": REQ_KEY = " + response);
						} else if (NetParams.LOG_KEY.equals(request.getKeyType())) {
							Trace.v(TAG, "<<== Response " + tag +": LOG_KEY = " + response);
						}

						CommReply netReply = null;
						// Only REQ_KEY replies are parsed; for any other key type a default OK
						// reply is built below instead.
						if (NetParams.REQ_KEY.equals(request.getKeyType())) {
							netReply = paraseResponse(response, base);
						}
						
						if (netReply == null) {
							netReply = new CommReply(
									NetBase.RESULT_CODE_OK, 
									NetBase.REPLY_CODE_OK,
									"网络请求成功"); 
						}

						// A missing result code counts as a network error and a missing reply code
						// as REPLY_CODE_ERROR, so the listener always receives plain ints.
						int resultCode = netReply.getResultCode() == null ? NetBase.RESULT_CODE_NET_ERROR : netReply
								.getResultCode();
						int replyCode = netReply.getReplyCode() == null ? NetBase.REPLY_CODE_ERROR : netReply.getReplyCode();

						if (base.getReplyListener() != null) {
							base.getReplyListener().onResponse(resultCode, replyCode, netReply.getMessage(), netReply);
						}
					} catch (KickOutException e) {
						processKickOut();
					} catch (SessionTimeoutException e) {
						processUpdateSession(base);
					} catch (ReplyException e) {
						// An empty or unparsable response is reported as a failure, with a null netReply.
						Trace.e(TAG, String.format("<<== invalid response! reqid: %s", base.getRequest().getReqId() == null ? "null"
										: String.format("%d", base.getRequest().getReqId())));
						if (base.getReplyListener() != null) {
							base.getReplyListener().onResponse(NetBase.RESULT_CODE_NET_ERROR, NetBase.REPLY_CODE_ERROR, "请求结果异常",
									null);
						}
					}

				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					int replyCode = NetBase.REPLY_CODE_ERROR;
					// replyCode stays REPLY_CODE_ERROR unless a network response is present. In that
					// case it is replaced by its status code, the value logged as the http code.
					if (error.networkResponse == null) {
						Trace.e(TAG, String.format("<<== Response error, %s", error.toString()));
					} else {
						replyCode = error.networkResponse.statusCode;
						Trace.e(TAG, String.format("<<== Response error, http %d", replyCode));
					}
					if (base.getReplyListener() != null) {
						base.getReplyListener().onResponse(NetBase.RESULT_CODE_NET_ERROR, replyCode, "没有可用网络，请稍后再试",
								null);
					}
				}
			};
			// Volley sends the map returned by getParams as the form-encoded body of the POST.
			StringRequest req = new StringRequest(Request.Method.POST, mURL, listener, errorListener) {

				@Override
				protected Map<String, String> getParams() {
					return mParams;
				}
			};
			// No retries and no backoff, so each request gets a single attempt of up to twelve
			// seconds.
			req.setRetryPolicy(new DefaultRetryPolicy(MAX_REQUEST_TIME_OUT, 0, 0.0F));
			sNetQueue.add(req);
			// The Volley request is handed to the NetBase after it has been queued.
			base.setVolleyRequest(req);
			return;
		} catch (SessionTimeoutException e) {
			processUpdateSession(base);
		} catch (RequestParamException e) {
			Trace.e(TAG, String.format("error: == request param is invalid! url: %s", url));
			if (base.getReplyListener() != null) {
				base.getReplyListener().onResponse(NetBase.RESULT_CODE_NET_ERROR, NetBase.REPLY_CODE_ERROR, "请求参数异常",
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (base != null && base.getReplyListener() != null) {
				base.getReplyListener().onResponse(NetBase.RESULT_CODE_NET_ERROR, NetBase.REPLY_CODE_ERROR, "发送异常",
						null);
			}
		}
	}

	/**
	 * Throws ReplyException for an empty string, a missing reply class, a parse failure or a null
	 * result. A session timeout is checked before a kick-out. Server time and the remote version
	 * check are updated only for replies that pass both checks.
	 */
	protected CommReply paraseResponse(String s, NetBase base) throws KickOutException, ReplyException,
			SessionTimeoutException {
		if (s == null || s.isEmpty() || base.getReplyClass() == null) {
			throw new ReplyException(this);
		}

		CommReply reply;
		try {
			reply = (CommReply) JSON.parseObject(s, base.getReplyClass());
		} catch (RuntimeException e) {
			throw new ReplyException(this);
		}
		if (reply == null) {
			throw new ReplyException(this);
		}
		if (reply.getResultCode() == NetBase.RESULT_CODE_SESSION_TIMEOUT) {
			throw new SessionTimeoutException(this);
		}

		if (reply.getResultCode() == NetBase.RESULT_CODE_KICK_OUT) {
			throw new KickOutException(this);
		}

		if (reply.getServerTime() != null) {
			AppInfo.setServerTime(reply.getServerTime());
		}

		VersionManager.getInstance().checkToGetRemoteVersionInfo(reply.getVersionCode());

		return reply;
	}

	/**
	 * updateSessionState(false) clears the updating flag and fails every parked request before the
	 * account is marked not alive.
	 */
	public void processKickOut() {
		Trace.e(TAG, String.format("error: == current user should be kicked out"));
		updateSessionState(false);
		AccountInfo.setAlive(false);
	}

	/**
	 * Only the first call during an update starts a relogin; later calls just park their request.
	 * Parked requests wait until updateSessionState either resends or fails them.
	 */
	public void processUpdateSession(NetBase base) {
		try {
			if (false) {
				throw new NullPasswordException(this);
			}
			if (false) {
				throw new InvalidAccountException(this);
			}
			if (!mbSessionUpdating) {
				Trace.e(TAG, String.format("error: == session need update! url: %s", base.getUrl()));
				AccountManager.getInstance().relogin();
				mbSessionUpdating = true;
			} else {
				Trace.e(TAG, String.format("error: == session is updating! url: %s", base.getUrl()));
			}

			// A request already parked is not parked twice; other requests to the same URL are.
			synchronized (mRequstList) {
				boolean isExistDuplicate = false;
				for (NetBase netBase : mRequstList) {
					if (netBase == base) {
						isExistDuplicate = true;
						break;
					}
				}
				if (!isExistDuplicate) {
					mRequstList.add(base);
				} else {
					Trace.w(TAG, String.format("the netbase(url:%s) is exist in mRequestList", base.getUrl()));
				}
			}
		} catch (NullPasswordException e) {
			Trace.e(TAG, String.format("error: == password is null!"));
			processKickOut();
		} catch (InvalidAccountException e) {
			Trace.e(TAG, String.format("error: == account is invalid!"));
			processKickOut();
		}
	}

	/**
	 * Ends a session update. On success each parked request is posted again through exec. On
	 * failure each listener gets RESULT_CODE_NET_ERROR with a "网络请求失败" reply. The list is cleared
	 * in both cases.
	 */
	public void updateSessionState(boolean bSuccess) {
		Trace.d(TAG, String.format("updateSessionState() mRequstList.size: %d, success: %s, mbSessionUpdating: %s",
				mRequstList.size(), bSuccess ? "true" : "false", mbSessionUpdating ? "true" : "false"));
		// Cleared before the replay; the replayed requests run later on the Handler's thread and
		// would be parked again if the flag were still set.
		mbSessionUpdating = false;
		if (bSuccess) {
			synchronized (mRequstList) {
				if (mRequstList.size() > 0) {
					for (NetBase base : mRequstList) {
						RequestSend.getInstance().exec(base);
					}
					mRequstList.clear();
				}
			}
		} else {
			synchronized (mRequstList) {
				if (mRequstList.size() > 0) {
					for (NetBase base : mRequstList) {
						if (base.getReplyListener() != null) {
							CommReply commReply = new CommReply(
									NetBase.RESULT_CODE_NET_ERROR, 
									NetBase.REPLY_CODE_ERROR,
									"网络请求失败"); 
							base.getReplyListener().onResponse(NetBase.RESULT_CODE_NET_ERROR, NetBase.REPLY_CODE_ERROR,
									"网络请求失败", commReply);
						}
					}
					mRequstList.clear();
				}
			}
		}
	}

	/**
	 * Like the NetBase reply listener callback, but also receives the NetBase itself.
	 */
	public interface OnBaseResponseListener {
		void onResponse(int resultCode, int errCode, String message, CommReply netReply, NetBase base);
	}

	/**
	 * Each of these exception types only stores the RequestSend that raised it; they act as
	 * signals that pick a handling branch in execute, in the response listener or in
	 * processUpdateSession.
	 */
	static class SessionTimeoutException extends Exception {
		final RequestSend requestSend;

		SessionTimeoutException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	static class RequestParamException extends Exception {
		final RequestSend requestSend;

		RequestParamException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	static class NeedReloginException extends Exception {
		final RequestSend requestSend;

		NeedReloginException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	static class KickOutException extends Exception {
		final RequestSend requestSend;

		KickOutException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	static class ReplyException extends Exception {
		final RequestSend requestSend;

		ReplyException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	static class ObjectNullException extends Exception {
		final RequestSend requestSend;

		ObjectNullException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	public static class NullPasswordException extends Exception {
		final RequestSend requestSend;

		public NullPasswordException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	public static class InvalidAccountException extends Exception {
		final RequestSend requestSend;

		public InvalidAccountException(RequestSend requestSend) {
			this.requestSend = requestSend;
		}
	}

	/**
	 * Volatile so the double-checked locking in getInstance sees a fully published instance.
	 */
	private volatile static RequestSend instance = null;

}
