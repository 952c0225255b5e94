/*
 * Shows a collapsible list of display values, each title opening to one answer line. onCreate
 * fills two parallel lists through addQuestion: per entry, one group map under key "group" and a
 * one-element child list under key "child". It then binds both lists with
 * SimpleExpandableListAdapter to the item_group and item_answer rows. The expand and collapse
 * listeners share mLastExpandGroupId, so opening a group collapses the one opened before it.
 */
package com.jaldania.cet46.engineer;

import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.SimpleExpandableListAdapter;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.utils.SysInfo;
import com.jaldania.cet46.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示系统参数
 */
public class EngineerLogActivity extends BackTitleActivity {

    private static final String TAG = "EngineerLogActivity";

    /**
     * Index i of mGroups and index i of mChilds describe the same entry, so both lists must grow
     * together, as addQuestion does.
     */
    private List<Map<String,String>> mGroups;
    private List<List<Map<String,String>>> mChilds;

    ExpandableListView mExpandList;
    /**
     * Position of the group opened last, or -1 when none is recorded.
     */
    int mLastExpandGroupId = -1;

    /** 增加一个问题的回答 */
    protected void addQuestion(String group, String child) {
        // Must run after onCreate has created mGroups and mChilds; before that both are null and
        // the add calls would throw NullPointerException.
        Map<String,String> curGroupMap = new HashMap<>();
        mGroups.add(curGroupMap);
        curGroupMap.put("group", group);

        Map<String,String> curChildMap = new HashMap<>();
        curChildMap.put("child", child);
        List<Map<String,String>> childData = new ArrayList<>();
        childData.add(curChildMap);
        mChilds.add(childData);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);
        setTitle("调试信息");
        Trace.d(TAG, "onCreate");

        mExpandList = ((ExpandableListView) findViewById(R.id.elv_expand));

        /* 创建Group的数据 */
        mGroups = new ArrayList<>();

        /* 创建Child的数据 */
        mChilds = new ArrayList<>();

        // Entries are added before the adapter is built, because the adapter takes these lists as
        // its data.
        String str = SysInfo.getScreenResol();
        addQuestion(String.format("屏幕尺寸", str.length()), str);
        // Keeps three decimals, so a density of 2.0 shows as "2.000".
        str = String.format("%.3f", SysInfo.getScaleDensity());
        addQuestion(String.format("字体拉伸密度", str.length()), str);

        ExpandableListAdapter adapter = new SimpleExpandableListAdapter (
                this,
                mGroups,
                R.layout.item_group,
                new String[] { "group" },
                new int[] { R.id.group },
                mChilds,
                R.layout.item_answer,
                new String[] { "child" },
                new int[] { R.id.child }
        );

        mExpandList.setAdapter(adapter);

        mExpandList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                Trace.d("", "onGroupCollapse(),  groupPosition:"+groupPosition+"; mLastExpandGroupId:"+ mLastExpandGroupId);
                // Clearing here also covers collapseGroup calls made by the expand handler, since
                // those notify this listener too.
                mLastExpandGroupId = -1;
            }
        });

        mExpandList.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Trace.d("", "onGroupExpand(),  groupPosition:"+groupPosition+"; mLastExpandGroupId:"+ mLastExpandGroupId);
                if (mLastExpandGroupId == groupPosition) {  // 对于已经展开的组再次点击
                    mExpandList.collapseGroup(mLastExpandGroupId);
                    mLastExpandGroupId = -1;
                } else if (mLastExpandGroupId >= 0) {   // 展开其他组并折叠已经展开的
                    // Collapse first, then record the new group; in the reverse order this
                    // collapse would reach the collapse listener and reset the new value to -1.
                    mExpandList.collapseGroup(mLastExpandGroupId);
                    mLastExpandGroupId = groupPosition;
                } else {  // 无已展开的组
                    mLastExpandGroupId = groupPosition;
                }
            }
        });
    }


}
