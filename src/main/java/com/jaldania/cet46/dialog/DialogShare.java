/*
 * Share sheet: initView finds the third-party share panel, and initData sets it up with the host
 * activity, a result listener and fixed share text. Cancel, error and completion each show a toast
 * and then dismiss the dialog; the start callback does nothing.
 */
package com.jaldania.cet46.dialog;

import android.app.Activity;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.ShareThirdMarketGroup;
import com.jaldania.cet46.utils.UIUtils;

public class DialogShare extends BaseDialog {

    private ShareThirdMarketGroup stmg_share_thirdparty_panel;//分享面板
    private Activity activity;
    public DialogShare(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void initData() {
        // The panel is initialized with the activity before the listener and the share content are
        // attached.
        stmg_share_thirdparty_panel.init(activity);
        stmg_share_thirdparty_panel.setOnShareListener(new ShareThirdMarketGroup.OnShareListener() {
            @Override
            public void onStart(String platform) {

            }

            @Override
            public void onCancel() {
                UIUtils.showToastSafe("分享取消");
                dismiss();
            }
            @Override
            public void onError() {
                UIUtils.showToastSafe("分享错误");
                dismiss();

            }
            @Override
            public void onComplete() {
                UIUtils.showToastSafe("分享成功!");
                dismiss();

            }
        });
        // Passes fixed share strings, an integer resource id and two empty trailing strings to the
        // panel's click binding.
        stmg_share_thirdparty_panel.bindClickListener("http://share.example","CET 四六级考前冲刺终极密卷-100%仿真题型",
                "100%吻合考试题型，30%考题题材命中率，让你随时随地做学霸",2130903040,"","");
    }

    @Override
    protected void initView() {
       setContentView(R.layout.dialog_share);
        stmg_share_thirdparty_panel = (ShareThirdMarketGroup) findViewById(R.id.stmg_share_thirdparty_panel);
    }
}
