/*
 * Builds key/value maps for half-screen and floating-window events and hands each map to
 * ReportUtils.reportWithMap under a numeric event id. The public static fields are process-wide
 * state filled by the setters and read by reportMotion, so those setters must run before the
 * motion report they describe. The exit path is chained: reportFloatEnd reports the floating exit,
 * then applyMotionEndType maps its end type onto endType and sends exit motion "2". That exit
 * clears type and startType, so later motion reports are dropped until both are set again.
 */
package com.huawei.vassistant.platform.ui.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;
import com.huawei.vassistant.ui.guide.util.GuideUtils;

import java.util.Map;

/**
 * 半屏页面上报
 */
public class HalfScreenReportUtil {
    public static String floatStartType = "";
    public static String endType = "";
    /**
     * Defaults to "1" and is sent unchanged unless setCard replaces it.
     */
    public static String card = "1";
    public static String word = "";
    public static String startType = "";
    public static String type = "";
    public static String cardType = "";
    public static String picNum = "";
    public static String clickPosition = "";
    public static String cardId = "";
    public static String operateActivity = "";
    public static String operateTask = "";
    public static String src = "";
    /**
     * 半屏页面操作事件上报
     *
     * @param motion 操作类型，"2"表示出口
     */
    public static void reportMotion(String motion) {
        // Both fields must be set or nothing is reported; they are empty at first and again after
        // an exit motion.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(startType)) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("motion", motion);
        map.put("card", HalfScreenReportUtil.card);
        map.put("word", word);
        map.put("type", type);
        map.put("startType", startType);
        map.put("endType", endType);
        map.put("cardType", cardType);
        map.put("picnum", picNum);
        map.put("clickPosition", clickPosition);
        map.put("contentid", "");
        map.put("reportSession", ReportUtils.getFloatWindowViewId());
        map.put("operateActivity", operateActivity);
        map.put("operateTask", operateTask);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("colType", "AWAKEN_CARD");
        // The normalised value is written back to the static field. "Promotion" becomes "HAG" and
        // an empty value becomes "DEFAULT", for this report and every later one until setSrc runs.
        if (!TextUtils.isEmpty(src)) {
            src = TextUtils.equals(src, "Promotion") ? "HAG" : src;
        } else {
            src = "DEFAULT";
        }
        map.put("src", src);
        map.put("ruleId", VoiceRouter.createService(UserDecisionService.class).getRuleId());
        ReportUtils.reportWithMap(66062, map);
        // An exit motion ends the session: clearing type and startType blocks further reports from
        // this method.
        if (TextUtils.equals(motion, "2")) {
            type = "";
            startType = "";
        }
    }

    /**
     * 悬浮状态上报
     * @param startType 上报的motion值
     */
    public static void reportStateSuspended(String startType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("motion", startType);
        map.put("state", "3");
        ReportUtils.reportWithMap(66064, map);
    }

    /**
     * 语音状态上报
     * @param motion motion
     */
    public static void reportVoiceState(String motion) {
        Map<String, String> map = new ArrayMap<>();
        map.put("motion", motion);
        String reportState = "1";
        // State is "2" while the half screen is active and "1" otherwise.
        if (VoiceSession.isHalfScreenActive()) {
            reportState = "2";
        }
        map.put("state", reportState);
        ReportUtils.reportWithMap(66064, map);
    }

    /**
     * 退出上报
     * @param endType 退出原因
     */
    public static void reportEndType(String endType) {
        // The parameter shadows the static endType, so filling it in here changes only this
        // report, not the field.
        if (TextUtils.isEmpty(endType)) {
            String lastExitType = CommonOperationReport.getLastExitType();
            // With neither an explicit end type nor a last exit type, there is nothing to report.
            if (TextUtils.isEmpty(lastExitType)) {
                return;
            }
            // Example: a last exit type of "13" is sent as endType "8"; any unlisted value becomes
            // "5".
            switch (lastExitType) {
                case "100":
                    endType = "9";
                    break;
                case "13":
                    endType = "8";
                    break;
                case "10":
                    endType = "6";
                    break;
                case "11":
                    endType = "7";
                    break;
                case "1":
                    endType = "4";
                    break;
                default:
                    endType = "5";
                    break;
            }
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("startType", "1");
        map.put("endType", endType);
        ReportUtils.reportWithMap(66066, map);
    }

    /**
     * 悬浮退出上报
     * @param floatEndType 退出方式
     */
    public static void reportFloatEnd(String floatEndType) {
        if (TextUtils.isEmpty(floatEndType)) {
            String lastExitType = CommonOperationReport.getLastExitType();
            if (TextUtils.isEmpty(lastExitType)) {
                return;
            }
            // Example: a last exit type of "13" becomes "7", which applyMotionEndType below turns
            // into endType "8".
            switch (lastExitType) {
                case "100":
                    floatEndType = "8";
                    break;
                case "13":
                    floatEndType = "7";
                    break;
                case "10":
                    floatEndType = "6";
                    break;
                default:
                    floatEndType = "5";
                    break;
            }
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        // floatStartType comes from the last reportEnterFloatWindow call and is empty if none has
        // run.
        map.put("startType", floatStartType);
        map.put("endType", floatEndType);
        ReportUtils.reportWithMap(66068, map);
        // Runs for explicit and derived end types alike, so every floating exit that reaches this
        // line also sends the half-screen exit motion.
        applyMotionEndType(floatEndType);
    }

    /**
     * 悬浮窗进入上报(异步)
     * @param startType 入口方式
     */
    public static void reportEnterFloatWindowAsync(String startType) {
        // The report and the update of floatStartType happen later on the pool thread, not before
        // this method returns.
        AppExecutors.multiPool.execute(() -> reportEnterFloatWindow(startType), "enterFloatWindowReport");
    }

    /**
     * 入口方式上报
     * @param enterType 入口方式
     */
    public static void reportEnterType(String enterType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("enterType", enterType);
        map.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // red_flag is "0" while the guide should still be shown and "1" otherwise; page_id is
        // added only when a banner page id is cached.
        map.put("red_flag", GuideUtils.shouldShowGuide() ? "0" : "1");
        if (MemoryCache.contains("guide_banner_page_id")) {
            map.put("page_id", (String) MemoryCache.get("guide_banner_page_id", ""));
        }
        ReportUtils.reportWithMap(73546, map);
    }

    /**
     * 悬浮窗进入上报
     * @param startType 入口方式
     */
    public static void reportEnterFloatWindow(String startType) {
        // Stored so that reportFloatEnd can send the matching start type.
        floatStartType = startType;
        Map<String, String> map = new ArrayMap<>();
        map.put("startType", startType);
        ReportUtils.reportWithMap(66067, map);
    }

    /**
     * 单独Motion上报
     * @param motion motion
     */
    public static void reportMotionOnly(String motion) {
        Map<String, String> map = new ArrayMap<>();
        map.put("motion", motion);
        ReportUtils.reportWithMap(66162, map);
    }

    public static void setOperateActivity(String operateActivity) {
        HalfScreenReportUtil.operateActivity = operateActivity;
    }

    /**
     * 设置EndType
     * @param endType 退出方式
     */
    public static void setEndType(String endType) {
        HalfScreenReportUtil.endType = endType;
    }

    /**
     * 将悬浮退出方式映射为endType后上报出口事件
     * @param motion 悬浮退出方式
     */
    public static void applyMotionEndType(String motion) {
        // A null motion throws NullPointerException in the switch. Unlisted values leave endType
        // unchanged, but the exit motion is still reported. Example: "3" sets endType "5".
        switch (motion) {
            case "1":
                endType = "1";
                break;
            case "2":
                endType = "2";
                break;
            case "3":
                endType = "5";
                break;
            case "4":
                endType = "3";
                break;
            case "5":
                endType = "6";
                break;
            case "6":
                endType = "7";
                break;
            case "7":
                endType = "8";
                break;
            case "8":
                endType = "9";
                break;
            default:
                break;
        }
        reportMotion("2");
    }

    public static void setCard(String card) {
        HalfScreenReportUtil.card = card;
    }

    public static void setStartType(String startType) {
        HalfScreenReportUtil.startType = startType;
    }

    public static void setCardType(String cardType) {
        HalfScreenReportUtil.cardType = cardType;
    }

    public static void setClickPosition(String clickPosition) {
        HalfScreenReportUtil.clickPosition = clickPosition;
    }

    public static void setSrc(String src) {
        HalfScreenReportUtil.src = src;
    }

    public static void setPicNum(String picNum) {
        HalfScreenReportUtil.picNum = picNum;
    }

    public static void setCardId(String cardId) {
        HalfScreenReportUtil.cardId = cardId;
    }

    public static void setOperateTask(String operateTask) {
        HalfScreenReportUtil.operateTask = operateTask;
    }

    public static void setType(String type) {
        HalfScreenReportUtil.type = type;
    }

    /**
     * 上报拉起chip
     * @param showPullUpChip showPullUpChip
     */
    public static void reportPullUpChip(String showPullUpChip) {
        Map<String, String> map = new ArrayMap<>();
        map.put("showPullUpChip", showPullUpChip);
        ReportUtils.reportWithMap(66161, map);
    }
}
