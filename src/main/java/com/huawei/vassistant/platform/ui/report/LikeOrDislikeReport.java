/*
 * Sends a like or dislike tap as a single motion value under event id 66054 through
 * ReportUtils.reportWithMap.
 */
package com.huawei.vassistant.platform.ui.report;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

public class LikeOrDislikeReport {

    /**
     * 点赞、点踩上报
     * @param status 要上报的motion值
     */
    public static void reportLikeDislike(String status) {
        Map<String, String> map = new ArrayMap<>();
        map.put("motion", status);
        ReportUtils.reportWithMap(66054, map);
    }
}
