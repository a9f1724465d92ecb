/*
 * Reports skill exposure, clicks, details, playback and tips events. The map-based methods push
 * each entry as a custom field of their event and then report that event by type, while the
 * playback methods set fixed fields directly. apkName and skillCount are static state, set through
 * their setters, that the action and result reports read.
 */
package com.huawei.vassistant.phonebase.report;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;

import java.util.Map;

/**
 * 技能状态上报
 *
 */
public class SkillReportUtils {
    /**
     * 技能详情
     */
    public static final int EVENT_SKILL_DETAIL = 65804;
    /**
     * 技能点击行为
     */
    public static final int EVENT_SKILL_ACTION = 65806;
    /**
     * 技能曝光统计
     */
    public static final int EVENT_SKILL_STAT = 65805;
    /**
     * 技能类型
     */
    public static final int EVENT_SKILL_TYPE = 65802;
    /**
     * 技能播放结果
     */
    public static final int EVENT_SKILL_RESULT = 65695;
    /**
     * 技能提示
     */
    public static final int EVENT_SKILL_TIPS = 65696;
    /**
     * 技能播放行为
     */
    public static final int EVENT_SKILL_MOTION = 65691;

    /**
     * Read by reportSkillResult as the count field; it stays 0 until setSkillCount is called.
     */
    public static int skillCount;

    /**
     * Sent as apkname by the action and result reports; the text "NULL" is sent until setApkName
     * is called.
     */
    public static String apkName = "NULL";

    /**
     * 上报技能的曝光状态
     *
     * @param details 上报数据
     */
    public static void reportSkillStats(Map<String, String> details) {
        // Every key/value pair becomes a custom field of EVENT_SKILL_STAT before the single report
        // call; an empty map still reports the event, with no fields from the map.
        details.forEach(SkillReportUtils::reportSkillStat);
        ReportUtils.reportByType(SkillReportUtils.EVENT_SKILL_STAT);
    }

    /**
     * 上报技能的点击行为
     *
     * @param details 上报数据
     */
    public static void reportSkillActions(Map<String, String> details) {
        details.forEach(SkillReportUtils::reportSkillAction);
        // apkname is set after the caller's pairs have been pushed.
        ReportUtils.reportCustom(EVENT_SKILL_ACTION, "apkname", apkName);
        ReportUtils.reportByType(SkillReportUtils.EVENT_SKILL_ACTION);
    }

    /**
     * 上报技能播放
     *
     * @param motion 播放方式
     */
    public static void reportSkillMotion(String motion) {
        ReportUtils.reportCustom(EVENT_SKILL_MOTION, "motion", motion);
        // state is always "5"; position is "1" when the main activity is on top and "2" otherwise.
        ReportUtils.reportCustom(EVENT_SKILL_MOTION, "state", "5");
        ReportUtils.reportCustom(EVENT_SKILL_MOTION, "position", DmVaUtils.isVassistantMainActivityRunTop() ? "1" : "2");
        ReportUtils.reportByType(SkillReportUtils.EVENT_SKILL_MOTION);
    }

    /**
     * 上报技能详情特征指标
     *
     * @param details 上报数据
     */
    public static void reportSkillDetails(Map<String, String> details) {
        details.forEach(SkillReportUtils::reportSkillDetail);
        ReportUtils.reportByType(SkillReportUtils.EVENT_SKILL_DETAIL);
    }

    /**
     * 技能播放结果
     *
     * @param motion 播放方式
     * @param result 播放结果
     */
    public static void reportSkillResult(String motion, String result) {
        ReportUtils.reportCustom(EVENT_SKILL_RESULT, "motion", motion);
        ReportUtils.reportCustom(EVENT_SKILL_RESULT, "result", result);
        ReportUtils.reportCustom(EVENT_SKILL_RESULT, "count", String.valueOf(skillCount));
        // When both motion and result are "1", count is put again one higher: a skillCount of 3
        // gives count 3 and then 4.
        if ("1".equals(motion) && "1".equals(result)) {
            ReportUtils.reportCustom(EVENT_SKILL_RESULT, "count", String.valueOf(skillCount + 1));
        }
        ReportUtils.reportCustom(EVENT_SKILL_RESULT, "apkname", apkName);
        ReportUtils.reportByType(SkillReportUtils.EVENT_SKILL_RESULT);
    }

    /**
     * 技能提示
     *
     * @param ttsText 上报为motion的值
     * @param audioUrl 上报为tips的值
     */
    public static void reportSkillTips(String ttsText, String audioUrl) {
        // The TTS text goes under motion and the audio URL under tips; String.valueOf sends "null"
        // for a missing value.
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("motion", String.valueOf(ttsText));
        mMap.put("tips", String.valueOf(audioUrl));
        ReportUtils.reportWithMap(EVENT_SKILL_TIPS, mMap);
    }

    /**
     * 技能类型
     *
     * @param mAudioType 类型
     */
    public static void reportSkillType(String mAudioType) {
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("type", String.valueOf(mAudioType));
        ReportUtils.reportWithMap(SkillReportUtils.EVENT_SKILL_TYPE, mMap);
    }

    /**
     * Used as the per-entry callback of reportSkillStats, with each map key becoming the field
     * name.
     */
    public static void reportSkillStat(String motion, String details) {
        ReportUtils.reportCustom(SkillReportUtils.EVENT_SKILL_STAT, motion, details);
    }

    public static void reportSkillAction(String motion, String details) {
        ReportUtils.reportCustom(SkillReportUtils.EVENT_SKILL_ACTION, motion, details);
    }

    public static void reportSkillDetail(String motion, String details) {
        ReportUtils.reportCustom(SkillReportUtils.EVENT_SKILL_DETAIL, motion, details);
    }

    /**
     * 设置播放包名
     *
     * @param apkName 播放包名
     */
    public static void setApkName(String apkName) {
        SkillReportUtils.apkName = apkName;
    }

    /**
     * 设置技能个数
     *
     * @param skillCount 技能个数
     */
    public static void setSkillCount(int skillCount) {
        SkillReportUtils.skillCount = skillCount;
    }
}
