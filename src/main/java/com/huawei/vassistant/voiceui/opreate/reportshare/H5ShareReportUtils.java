/*
 * Builds a string map of report fields for an H5 share page and hands it to ReportUtils under a
 * fixed event id. One method reports time spent on a page and the other reports a button's
 * outcome. Both add the share title and link when a ShareInfo is given.
 */
package com.huawei.vassistant.voiceui.opreate.reportshare;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;

import java.util.Map;

/**
 *微语打开h5上报工具类
 *
 */
public class H5ShareReportUtils {

    /**
     * h5页面耗时上报
     *
     * @param page  页面
     * @param time  耗时
     * */
    public static void reportPageConsumeTime(String page, long time, ShareInfo shareInfo) {
        Map<String, String> mapData = new ArrayMap<>();
        mapData.put("page", page);
        // The duration is sent as its decimal text, so 1500 becomes "1500".
        mapData.put("consum_time", String.valueOf(time));
        // A null shareInfo is allowed: the event is still sent, just without the share title and
        // link keys.
        if (shareInfo != null) {
            mapData.put("share_title", shareInfo.getSharedTitle());
            mapData.put("share_h5linkurl", shareInfo.getSharedH5LinkUrl());
        }
        ReportUtils.reportWithMap(66040, mapData);
    }
    /**
     * h5打开，操作按钮和成功失败上报
     *
     * @param button  按钮名称
     * @param isSucess  是否成功
     * */
    public static void reportButtonResult(String button, String isSucess, ShareInfo shareInfo) {
        Map<String, String> mapData = new ArrayMap<>();
        mapData.put("button", button);
        // The result is stored exactly as passed in, as a string rather than a boolean, so the
        // caller chooses its wording.
        mapData.put("result", isSucess);
        if (shareInfo != null) {
            mapData.put("share_title", shareInfo.getSharedTitle());
            mapData.put("share_h5linkurl", shareInfo.getSharedH5LinkUrl());
        }
        ReportUtils.reportWithMap(66041, mapData);
    }


}
