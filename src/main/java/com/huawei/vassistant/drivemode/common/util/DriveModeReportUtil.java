/*
 * Turns drive-mode events into report calls. Each public report method logs its input and attaches
 * zero or more custom key/value pairs to a fixed event id with ReportUtils.reportCustom. It then
 * sends that same id with reportByType. getReportTypeCode maps the entry-source string of enter
 * and exit events to a small numeric code that is reported as text.
 */
package com.huawei.vassistant.drivemode.common.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

public class DriveModeReportUtil {

    public static final String TAG = DriveModeReportUtil.class.getSimpleName();

    /**
     * Event ids are passed unchanged to ReportUtils, and each report method uses exactly one of
     * them.
     */
    private static final int EVT_ENTER_DRIVE_MODE = 65676;
    private static final int EVT_EXIT_DRIVE_MODE = 65677;
    private static final int EVT_CLICK_RECOMMEND = 65678;
    private static final int EVT_BT_LIST_CHANGED = 65682;
    private static final int EVT_DRIVE_MODE_KEY_PHRASE_SHOW = 65722;
    private static final int EVT_DRIVE_MODE_LAUNCH_VA = 65834;
    private static final int EVT_NOTIFICATION = 65984;

    public static void reportEnterEvent(String entryFrom) {
        VaLog.debug(TAG, "reportEnterEvent:{}", entryFrom);
        ReportUtils.reportCustom(EVT_ENTER_DRIVE_MODE, "type", String.valueOf(getReportTypeCode(entryFrom)));
        ReportUtils.reportByType(EVT_ENTER_DRIVE_MODE);
    }

    public static void reportExitEvent(String entryFrom) {
        VaLog.debug(TAG, "reportExitEvent:{}", entryFrom);
        ReportUtils.reportCustom(EVT_EXIT_DRIVE_MODE, "type", String.valueOf(getReportTypeCode(entryFrom)));
        ReportUtils.reportByType(EVT_EXIT_DRIVE_MODE);
    }

    /**
     * Null or empty input and any unlisted string give 3, and "button" and "bracket" share 5. For
     * example, "quick_switch" reports type "2" and null reports "3".
     */
    public static int getReportTypeCode(String entryFrom) {
        if (TextUtils.isEmpty(entryFrom)) {
            return 3;
        }
        switch (entryFrom) {
            case "bluetooth":
                return 1;
            case "button":
                return 5;
            case "bracket":
                return 5;
            case "notice":
                return 4;
            case "quick_switch":
                return 2;
            case "other":
                return 6;
            default:
                return 3;
        }
    }

    public static void reportClickRecommendEvent(int driveModeType) {
        VaLog.debug(TAG, "reportClickRecommendEvent: {}", driveModeType);
        ReportUtils.reportCustom(EVT_CLICK_RECOMMEND, "type", String.valueOf(driveModeType));
        ReportUtils.reportByType(EVT_CLICK_RECOMMEND);
    }

    /**
     * Two custom values go on the same event before the single send: "motion" with the change type
     * and "name" with the package.
     */
    public static void reportBtListChangeEvent(int btListChangeType, String packageName) {
        VaLog.debug(TAG, "reportBtListChangeEvent:{}, {}", btListChangeType, packageName);
        ReportUtils.reportCustom(EVT_BT_LIST_CHANGED, "motion", String.valueOf(btListChangeType));
        ReportUtils.reportCustom(EVT_BT_LIST_CHANGED, "name", packageName);
        ReportUtils.reportByType(EVT_BT_LIST_CHANGED);
    }

    /**
     * The only report here with no custom value.
     */
    public static void reportKeyPhraseShowEvent() {
        VaLog.debug(TAG, "reportKeyPhraseShowEvent");
        ReportUtils.reportByType(EVT_DRIVE_MODE_KEY_PHRASE_SHOW);
    }

    public static void reportLaunchVaEvent(int wakeupMode) {
        VaLog.debug(TAG, "reportLaunchVaEvent:{}", wakeupMode);
        ReportUtils.reportCustom(EVT_DRIVE_MODE_LAUNCH_VA, "wakeupMode", String.valueOf(wakeupMode));
        ReportUtils.reportByType(EVT_DRIVE_MODE_LAUNCH_VA);
    }

    public static void reportNotificationEvent(int driveModeNotificationType) {
        VaLog.debug(TAG, "reportNotificationEvent:{}", driveModeNotificationType);
        ReportUtils.reportCustom(EVT_NOTIFICATION, "motion", String.valueOf(driveModeNotificationType));
        ReportUtils.reportByType(EVT_NOTIFICATION);
    }
}
