/*
 * Wraps one outgoing request: its URL, its CommRequest body, the reply class to parse into, and
 * the callback that receives the result. It also keeps the session string, whether a session is
 * needed, and a cancel flag. Once a Volley StringRequest is attached, cancelling also cancels that
 * request. A static counter hands out request ids through setRequest.
 */
package com.jaldania.cet46.net;

import com.android.volley.toolbox.StringRequest;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.CommRequest;
import com.jaldania.cet46.utils.Trace;

public class NetBase {
    /**
     * RESULT_CODE values are meant for the httpCode argument of OnResponseListener, and REPLY_CODE
     * values for resultCode.
     */
    public static final Integer RESULT_CODE_OK = 0;
    public static final Integer RESULT_CODE_NET_ERROR = -9;
    public static final Integer RESULT_CODE_SESSION_TIMEOUT = -1;
    public static final Integer RESULT_CODE_KICK_OUT = -7;

    public static final Integer REPLY_CODE_OK = 0;
    public static final Integer REPLY_CODE_ERROR = -1;

    private static final String TAG = "NetBase";
    /**
     * Shared by all instances, so ids increase across every request made through setRequest.
     */
    private static volatile Integer mReqId = 0;
    private String mSession;
    private boolean mNeedSession = true;
    private boolean mCanceled = false;
    private StringRequest volleyRequest;
    private CommRequest request;
    private String mRawUrl;
    private OnResponseListener mListener;
    private Class mClaz;

    public NetBase(){
    }

    /**
     * Unlike setRequest, this constructor stores the request without assigning it a new id.
     */
    public NetBase(String url, CommRequest request, Class claz, OnResponseListener listener){
        mRawUrl = url;
        this.request = request;
        mClaz = claz;
        mListener = listener;
    }

    /**
     * Takes effect only once. If no Volley request is attached yet, it only sets the flag, which
     * the sender can check through isCanceled.
     */
    public void cancel(){
        if (!mCanceled){
            mCanceled = true;
            if (volleyRequest != null) {
                Trace.d(TAG, String.format("NetBase::cancelRequest, reqid:%d, is requesting! canceled:%s",
                        request.getReqId(), volleyRequest.isCanceled() ? "true" : "false"));
                if (!volleyRequest.isCanceled()) {
                    volleyRequest.cancel();
                }
            } else {
                Trace.d(TAG, String.format("NetBase::cancelRequest, reqid:%d, is waitting!", request.getReqId()));
            }
        }
    }

    public Class getReplyClass(){
        return mClaz;
    }

    public OnResponseListener getReplyListener(){
        return mListener;
    }

    public Integer getReqId(){
        return request.getReqId();
    }

    public CommRequest getRequest(){
        return request;
    }

    public String getSession(){
        return mSession;
    }

    public String getUrl(){
        return mRawUrl;
    }

    public boolean isCanceled(){
        return mCanceled;
    }

    public boolean isNeedSession(){
        return mNeedSession;
    }

    public NetBase setNeedSession(boolean need){
        mNeedSession = need;
        return this;
    }

    protected void setReplyClass(Class claz){
        mClaz = claz;
    }

    protected void setReplyListener(OnResponseListener listener){
        mListener = listener;
    }

    /**
     * Replaces the body and gives it the next id. For example, with the counter at 4 the request
     * gets id 5.
     */
    protected void setRequest(CommRequest request){
        this.request = request;

        // 分配新的ID给请求，更新自动加1
        mReqId++;
        this.request.setReqId(mReqId);
    }

    public void setSession(String session){
        mSession = session;
    }

    protected void setUrl(String url){
        mRawUrl = url;
    }

    public void setVolleyRequest(StringRequest request){
        this.volleyRequest = request;
    }

    /**
     * httpCode is non-zero on network errors or timeouts. resultCode is the server's business
     * result, where 0 means success.
     */
    public interface OnResponseListener{
        void onResponse(int httpCode, int resultCode, String info, CommReply reply);
        // httpCode 请求的返回值，一般是0，是网络错误，或超时了，就是其他的
        // resultCode 业务代码的返回值，0表示正确
    }

}
