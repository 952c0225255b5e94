/*
 * Base for the app's dialogs: it applies the shared public style, runs initView and then initData
 * inside onCreate, and widens the window to the full display width on every show.
 */
package com.jaldania.cet46.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.jaldania.cet46.R;

public abstract class BaseDialog extends Dialog {
    public Context mContext;

    public BaseDialog(Context context) {
        super(context, R.style.Dialog_Public);
        mContext = context;
    }

    public BaseDialog(Context context, Integer layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses rely on this order: initData uses views that initView finds.
        initView();
        initData();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, whose first call triggers onCreate, and then sets the window
        // width to the display width in pixels.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = display.getWidth();
        getWindow().setAttributes(attributes);
    }
}
