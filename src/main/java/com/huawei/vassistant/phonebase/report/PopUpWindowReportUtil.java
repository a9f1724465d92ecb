/*
 * Reports pop-up window and card interactions as map-based events. Each method builds a key/value
 * map from its arguments and passes it to ReportUtils.reportWithMap under a fixed event id: 65982
 * for buttons, 65983 for options and 65968 for card type. Nothing is kept between calls.
 */
package com.huawei.vassistant.phonebase.report;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * 弹窗的行为统计
 *
 */

public class PopUpWindowReportUtil {
    /**
     * 上报弹窗按钮结果
     *
     * @param botton 按钮
     * @param mTips 当前tips是什么
     * @param result 结果
     */
    public static void reportButtonResult(String botton, String mTips, String result) {
        VaLog.d("OtherOperationReport",
                "type:{} tips:{} result:{}", botton, mTips, result);
        Map<String, String> mMap = new ArrayMap<>();
        // String.valueOf turns a null argument into the text "null", so this map never holds a
        // null value.
        mMap.put("button", String.valueOf(botton));
        mMap.put("tips", String.valueOf(mTips));
        mMap.put("result", String.valueOf(result));
        ReportUtils.reportWithMap(65982, mMap);
    }

    /**
     * 上报弹窗点击选项
     *
     * @param option 选项
     * @param result 结果
     */
    public static void reportOptionResult(String option, String result) {
        VaLog.d("OtherOperationReport", "option:{} result:{}", option, result);
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("option", String.valueOf(option));
        mMap.put("result", String.valueOf(result));
        ReportUtils.reportWithMap(65983, mMap);
    }

    /**
     * 上报卡片的类型、来源和状态
     *
     * @param from 来源
     * @param state 状态
     * @param type 类型
     */
    public static void reportTypeState(String from, String state, String type) {
        VaLog.d("OtherOperationReport",
                "from:{} type:{} state:{}", from, type, state);
        Map<String, String> mMap = new ArrayMap<>();
        // Values go in unconverted, so a null argument stays null in the map, unlike in the button
        // and option reports.
        mMap.put("type", type);
        mMap.put("from", from);
        mMap.put("state", state);
        ReportUtils.reportWithMap(65968, mMap);
    }

    /**
     * 上报卡片类型
     *
     * @param type 类型
     */
    public static void reportType(String type) {
        // Same event as reportTypeState, but only with the type key.
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("type", type);
        ReportUtils.reportWithMap(65968, mMap);
    }

}
