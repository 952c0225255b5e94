/*
 * Lists the three server environments, each with an integer code and a display name, and maps
 * stored codes back to modes.
 */
package com.jaldania.cet46.net;

import com.jaldania.cet46.utils.Trace;

import java.util.ArrayList;
import java.util.List;

public enum NetMode {
    MODE_TEST(0, "测试模式"),
    MODE_PRE_RELEASE(1, "预发布模式"),
    MODE_RELEASE(2, "发布模式")
    ;
    private final int modeValue;
    private final String modeName;
    NetMode(int value, String name) {
        modeValue = value;
        modeName = name;
    }

    public final int modeValue() {
        return modeValue;
    }

    public final String modeName() {
        return modeName;
    }

    /**
     * Unknown codes fall back to MODE_TEST and are logged. For example, 5 gives MODE_TEST.
     */
    public static NetMode getMode(int value) {
        // 配置使用的网络模式
        NetMode netMode;
        if (value == MODE_TEST.modeValue()){
            netMode = MODE_TEST;
        }
        else if (value == MODE_PRE_RELEASE.modeValue()){
            netMode = MODE_PRE_RELEASE;
        }
        else if (value == MODE_RELEASE.modeValue()){
            netMode = MODE_RELEASE;
        }
        else{
            Trace.d("NetMode", "use default net mode = " + MODE_TEST.modeName());
            netMode = MODE_TEST;
        }
        return netMode;
    }

    public static String getName(int modeVal) {
        return getMode(modeVal).modeName();
    }

    /**
     * Names are returned in declaration order, so each index equals that mode's code (0, 1, 2).
     */
    static public String[] nameList() {
        List<String> nameList = new ArrayList<String>();
        for (NetMode mode : NetMode.values()) {
            nameList.add(mode.modeName());
        }
        String[] names = nameList.toArray(new String[0]);
        return names;
    }
}
