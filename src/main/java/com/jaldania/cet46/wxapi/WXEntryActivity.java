/*
 * Receives callbacks delivered by intent. On creation, and on every new intent, it hands the
 * intent to the object made by n.a, with itself as the handler, and finishes at once when that
 * call returns false. When a response arrives through a, its code picks which method of the shared
 * static ShareThirdMarketGroup.shareListener runs, and the screen then finishes whatever the code
 * was.
 */
package com.jaldania.cet46.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldania.cet46.base.ShareThirdMarketGroup;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.openapi.n;

/**
 * The WeChat client's callback screen: reports the client's answer to
 * ShareThirdMarketGroup.shareListener, and then finishes.
 */
public class WXEntryActivity extends Activity implements f {

    /**
     * Set in onCreate before any intent is handed over; onNewIntent relies on it already being
     * set.
     */
    private e api;

    /**
     * A placeholder, as Constants.getWeiboAppKey() is.
     */
    public static String getWXAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = n.a(this, getWXAppId(), false);
        if (!api.a(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, so later reads don't see the
        // launching one.
        setIntent(intent);
        if (!api.a(intent, this)) {
            finish();
        }
    }

    @Override
    public void a(g response) {
        // Code 0 reports completion and -2 a cancel; every other code, unknown ones included,
        // counts as an error. The listener is a static field that may be null, hence the check in
        // each branch.
        switch (response.a) {
        case 0: // 成功
            if (ShareThirdMarketGroup.shareListener != null) {
                ShareThirdMarketGroup.shareListener.onComplete();
            }
            break;
        case -2: // 取消
            if (ShareThirdMarketGroup.shareListener != null) {
                ShareThirdMarketGroup.shareListener.onCancel();
            }
            break;
        default: // 失败
            if (ShareThirdMarketGroup.shareListener != null) {
                ShareThirdMarketGroup.shareListener.onError();
            }
            break;
        }
        // Runs after every branch, so the screen never stays open past one response.
        finish();
    }
}
