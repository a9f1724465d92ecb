/*
 * Keeps two sets of event ids, filled from ReportConstants once in a static initializer when the
 * class is first loaded, and answers whether a given id is in them. isReportableWithoutSession
 * also reads BusinessSession, so its answer depends on the current session as well as on the id.
 */
package com.huawei.vassistant.phonebase.report.constant;

import android.text.TextUtils;

import com.huawei.vassistant.base.storage.BusinessSession;

import java.util.HashSet;
import java.util.Set;

/**
 * 上报事件id合集
 *
 */
public class ReportTypeConstants {
    /**
     * Public and mutable, so any caller that adds or removes an id changes later isReportType
     * results.
     */
    public static final Set<Integer> reportTypeIds = new HashSet<>();
    public static final Set<Integer> noSessionReportIds = new HashSet<>();

    static {
        reportTypeIds.add(ReportConstants.CHIPS_SHOW_STATISTIC);
        reportTypeIds.add(ReportConstants.INAPP_CHIPS_CLICK_STATISTIC);
        reportTypeIds.add(ReportConstants.VOICE_ENTER_STATISTIC);
        reportTypeIds.add(ReportConstants.REPORT_OPERATION_PUSH_EVENT_ID);
        reportTypeIds.add(ReportConstants.GUIDE_PAGE_SHOW_EVENT_ID);
        reportTypeIds.add(ReportConstants.REPORT_AGREEMENT_ID);
        reportTypeIds.add(ReportConstants.GUIDE_PAGE_ACTION_EVENT_ID);
        reportTypeIds.add(ReportConstants.REPORT_CLICK_SHARE_TITLE_BUTTON_EVENT_ID);
        reportTypeIds.add(ReportConstants.REPORT_CLICK_SHARE_CHANNEL_EVENT_ID);
        // VOICE_ENTER_STATISTIC is in both sets.
        noSessionReportIds.add(ReportConstants.VOICE_ENTER_STATISTIC);
        noSessionReportIds.add(ReportConstants.ASSISTANT_START_EVENT_ID);
    }

    /**
     * 判断事件id是否属于上报类型集合
     *
     * @param type 事件id
     * @return 是否属于上报类型集合
     */
    public static boolean isReportType(int type) {
        return reportTypeIds.contains(type);
    }

    /**
     * 判断当前无会话时该事件id是否可上报
     *
     * @param type 事件id
     * @return 无会话且属于可上报集合时为true
     */
    public static boolean isReportableWithoutSession(int type) {
        // Both conditions must hold: for example, 65688 gives true while the session id is null or
        // empty and false once a session id is set.
        return TextUtils.isEmpty(BusinessSession.getSessionId()) && noSessionReportIds.contains(type);
    }

    public static boolean isCardDownloadCount(int type) {
        return type == ReportConstants.CARD_DOWNLOAD_COUNT;
    }
}
