/*
 * Passes the static ShareThirdMarketGroup.weiboRequest to mWeiboShareAPI and reports the share
 * result to ShareThirdMarketGroup.shareListener. onCreate obtains mWeiboShareAPI from q.a with the
 * app key and calls b(). It sends the request only when both a(true) and a() return true, then
 * clears the static field. The result returns through onNewIntent, which hands the intent over
 * with this activity as the handler. onResponse then maps the code to the listener and closes the
 * screen.
 */
package com.jaldania.cet46.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jaldania.cet46.Constants;
import com.jaldania.cet46.R;
import com.jaldania.cet46.base.ShareThirdMarketGroup;
import com.jaldania.cet46.utils.UIUtils;
import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.q;

public class JaldaniaWeiboActivity extends Activity implements h {
    private i mWeiboShareAPI;
    
    /**
     * A click routed here just closes the activity; the listener is not told anything.
     */
    public void onClick(View v) {
        finish();
    }
    
    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_view);
        
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = q.a(this, Constants.getWeiboAppKey());
        
        boolean isSupportWeiboAPI = false;
        
        try {
            // 检查微博客户端环境
            mWeiboShareAPI.b();
            
            // 将应用注册到微博客户端
            isSupportWeiboAPI = mWeiboShareAPI.a(true);
            
            if (isSupportWeiboAPI) {
                // 客户端可用时发送分享请求
                if (mWeiboShareAPI.a()) {
                    mWeiboShareAPI.a(ShareThirdMarketGroup.weiboRequest);
                    // Clearing the static request means a later opening of this screen has nothing
                    // to send until a new request is stored.
                    ShareThirdMarketGroup.weiboRequest = null;
                } else {
                    UIUtils.showToastSafe("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
                            Toast.LENGTH_SHORT);
                }
            }
        } catch (b_2 exception) {
            if (null != exception && exception.getMessage() != null) {
                UIUtils.showToastSafe(exception.getMessage(),
                        Toast.LENGTH_LONG);
            }
            finish();
        }
    }
    
    /**
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        mWeiboShareAPI.a(intent, this);
    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResponse 微博返回数据对象
     */
	@Override
	public void onResponse(e baseResponse) {
        // Codes 0, 1 and 2 map to onComplete, onCancel and onError; any other code notifies no
        // one, and the activity finishes in every case.
        switch (baseResponse.b) {
        case 0: // 成功
            if (ShareThirdMarketGroup.shareListener != null) {
                ShareThirdMarketGroup.shareListener.onComplete();
            }
            break;
        case 1: // 取消
            if (ShareThirdMarketGroup.shareListener != null) {
                ShareThirdMarketGroup.shareListener.onCancel();
            }
            break;
        case 2: // 失败
            if (ShareThirdMarketGroup.shareListener != null) {
                ShareThirdMarketGroup.shareListener.onError();
            }
            break;
        default:
            break;
        }
        finish();
	}

}
