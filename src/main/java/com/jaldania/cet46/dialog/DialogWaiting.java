/*
 * Waiting dialog with a static layout; each call to show attaches the tip animation to the tb_icon
 * image.
 */
package com.jaldania.cet46.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jaldania.cet46.R;

public class DialogWaiting extends BaseDialog{

    private Context context;

    public DialogWaiting(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_waiting);
    }

    @Override
    public void show() {
        // super.show comes first because onCreate must set the layout before tb_icon can be found.
        super.show();
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        ImageView tb_icon = (ImageView) findViewById(R.id.tb_icon);
        tb_icon.setAnimation(operatingAnim);
    }
}
