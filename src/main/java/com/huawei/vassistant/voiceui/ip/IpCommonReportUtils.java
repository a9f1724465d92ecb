/*
 * Static helpers that build click and show report beans for the IP page and pass them to the
 * assistant reporting utilities. setIpName stores a name that the common click and show reports
 * use as their content, so it has to be called before them for the name to appear.
 * reportIpSpaceClick instead builds a click record whose context is JSON holding the list index,
 * the IP name and an optional video id.
 */
package com.huawei.vassistant.voiceui.ip;

import com.google.gson.JsonObject;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.common.bean.ClickReportData;

public class IpCommonReportUtils {
    private static final String ACTIVITY = "IpMainOperateActivity";

    private static final String SHOW_TYPE_ENTER = "1";

    private static final String CLICK_TYPE_CLICK = "1";

    private static final String TAG_SUBPAGE = "SUBPAGE";

    public static final String CLICK_VIDEO = "352";
    public static final String CLICK_BALL = "353";
    public static final String CLICK_BANNER = "354";

    /**
     * Static and shared by every caller; it stays null until setIpName is called.
     */
    private static String ipName;

    public static void reportCommonClick(String motion, String content, String tabName) {
        CommonClickAndShowReportBean bean = new CommonClickAndShowReportBean(content, "", "", ACTIVITY,
                "SCENE");
        bean.setMotion(motion);
        bean.setContent(ipName);
        bean.setTag(TAG_SUBPAGE);
        bean.setClickInfo(tabName);
        AssistantReportUtils.reportMotionClick(bean);
    }

    public static void reportCommonShow() {
        CommonClickAndShowReportBean bean = new CommonClickAndShowReportBean("", "", "", ACTIVITY,
                "SCENE");
        bean.setShowType(SHOW_TYPE_ENTER);
        bean.setContent(ipName);
        bean.setTag(TAG_SUBPAGE);
        AssistantReportUtils.reportShowEvent(bean);
    }

    /**
     * IP空间点击上报
     *
     * @param entranceId 入口
     * @param ipId       ipId
     * @param spIndex    index
     * @param video      video
     * @param data       bean
     */
    public static void reportIpSpaceClick(String entranceId, String ipId, int spIndex, String video,
        IpSpaceBean.AvatarAndBannerBean data) {
        // Null data means nothing is reported.
        if (data == null) {
            return;
        }
        ClickReportData clickReportData = new ClickReportData("", entranceId, ipId, data.getNickname());
        clickReportData.setClickType(CLICK_TYPE_CLICK);
        clickReportData.setColumnName("IPCONTENT");
        // Timestamp in epoch milliseconds, sent as a string.
        clickReportData.setTs(String.valueOf(System.currentTimeMillis()));
        clickReportData.setReportSession(FusionReportUtils.getCurrentFragmentSession());

        JsonObject contextInfo = new JsonObject();
        // A negative index is left out; an index of 2 becomes "innerIndex":"2", stored as a
        // string.
        if (spIndex >= 0) {
            contextInfo.addProperty("innerIndex", String.valueOf(spIndex));
        }
        JsonObject ipInfo = new JsonObject();
        ipInfo.addProperty("ipName", data.getName());
        // With a video id the context reads
        // {"innerIndex":"2","ipInfo":{"ipName":"N","videoId":"V"}}; without one, the videoId key
        // is absent.
        if (video != null) {
            ipInfo.addProperty("videoId", video);
        }
        contextInfo.add("ipInfo", ipInfo);
        // The context goes in as a serialized JSON string, not as an object.
        clickReportData.setContextInfo(contextInfo.toString());
        AssistantReportUtils.reportClick(clickReportData);
    }

    public static void setIpName(String name) {
        ipName = name;
    }
}
