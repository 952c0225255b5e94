/*
 * Builds the engineering-mode screen: a header, a network-mode row showing the stored mode's name,
 * and a debug-info row that opens EngineerLogActivity. Tapping the network row opens a
 * single-choice dialog whose list and confirm button share mListener. List taps only stage a
 * choice in mNetMode; confirming writes it to NetParams and AppInfo and refreshes the row summary.
 */
package com.jaldania.cet46.engineer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.net.NetMode;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.SettingItemView;

public class EngineerMainActivity extends BackTitleActivity {

    private final String TAG = "EngineerMainActivity";

    protected SettingItemView mItem;
    /**
     * Mode staged by the dialog, reloaded from AppInfo each time the dialog opens, so a pick that
     * is cancelled is discarded.
     */
    protected NetMode mNetMode;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_main);
        setTitle("工程模式");
        Trace.d(TAG, "onCreate");

        LinearLayout layout  = (LinearLayout) findViewById(R.id.ll_engineer_main);

        View header = LayoutInflater.from(this).inflate(R.layout.item_listview_header, null);
        ((TextView)header.findViewById(R.id.tv_list_header)).setText("配置选项");
        layout.addView(header);

        String netName = NetMode.getName(AppInfo.getNetMode());
        mItem = new SettingItemView(this, 1, "网络模式", netName, 2);
        mItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSingleChoiceButton();
            }
        });

        layout.addView(mItem);

        SettingItemView item = new SettingItemView(this, 1, "调试信息", null, 2);
        item.setOnClickIntent(new Intent(EngineerMainActivity.this, EngineerLogActivity.class));
        layout.addView(item);

    }

    /**
     * List items report their index (0 or more) as which, while buttons report negative constants,
     * so the which >= 0 branch sees only item picks.
     */
    public DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // If no item was tapped, this re-applies the mode that was current when the
                    // dialog opened.
                    NetParams.updateNetMode(mNetMode);
                    AppInfo.setNetMode(mNetMode.modeValue());
                    if (mItem != null) {
                        mItem.setSummary(mNetMode.modeName());
                    }

                    UIUtils.showToastSafe(mNetMode.modeName());
                    Trace.d(TAG, "set net mode -> " + mNetMode.modeName());
                } else if (which >= 0) {
                    mNetMode = NetMode.getMode(which);
                }

            }
        };
    //  显示单选列表对话框
    public void showSingleChoiceButton() {
        // modeValue() also serves as the checked index, so mode values are treated as positions in
        // nameList(); getMode(which) maps a picked position back.
        mNetMode = NetMode.getMode(AppInfo.getNetMode());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择网络模式");
        builder.setSingleChoiceItems(NetMode.nameList(), mNetMode.modeValue(), mListener);
        builder.setPositiveButton("确定", mListener);
        // A null listener only dismisses the dialog, leaving any staged pick unapplied.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

}
