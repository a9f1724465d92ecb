/*
 * Reports tips events: state, switch clicks, card names and tips motion. The motion report reads
 * static fields (text, id, type, start text and package) set earlier through the setters, and any
 * field not yet set is sent as null. tipsMotion holds a pending motion code that
 * reportTipsMotionAndReset sends and then resets to "4".
 */
package com.huawei.vassistant.phonebase.report;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * tips上报工具类
 *
 */
public class TipsReportUtils {
    /**
     * tips状态
     */
    public static final int EVENT_TIPS_STATE = 66209;
    /**
     * tips开关点击
     */
    public static final int EVENT_SWITCH_CLICK = 66198;
    /**
     * tips行为
     */
    public static final int EVENT_TIPS_MOTION = 66112;
    /**
     * tips卡片状态
     */
    public static final int EVENT_CARD_STATE = 66210;

    public static String tipsSource;

    public static String tipsId;

    public static String tipsType;

    public static String tipsText;

    public static String tipsStartText;

    public static String pkgName;

    /**
     * "4" is both the initial value and the value reportTipsMotionAndReset restores after sending.
     */
    public static String tipsMotion = "4";

    public static String tipsButton;

    /**
     * 上报tips的状态
     *
     * @param tipsId tips的id
     * @param tipsText 文本
     * @param tipsState 状态
     */
    public static void reportTipsState(String tipsId, String tipsText, String tipsState) {
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("tipsId", tipsId);
        mMap.put("tipsText", tipsText);
        mMap.put("tipsState", tipsState);
        ReportUtils.reportWithMap(TipsReportUtils.EVENT_TIPS_STATE, mMap);
    }

    /**
     * 上报开关点击
     *
     * @param switchName 开关名称
     * @param switchValue 开关状态
     */
    public static void reportSwitchClick(String switchName, String switchValue) {
        Map<String, String> mMap = new ArrayMap<>();
        // The page id is sent empty, the page title is fixed to tips and the switch type to "1",
        // so only the switch name and value vary.
        mMap.put("pageId", "");
        mMap.put("pageTitle", "tips");
        mMap.put("switchType", "1");
        mMap.put("switchName", switchName);
        mMap.put("switchValue", switchValue);
        ReportUtils.reportWithMap(TipsReportUtils.EVENT_SWITCH_CLICK, mMap);
    }

    /**
     * 上报当前tips行为并重置
     */
    public static void reportTipsMotionAndReset() {
        // Sends the pending motion, for example "2" after setTipsMotion("2"), then restores "4" so
        // that a later report with no setter call sends "4".
        reportTipsMotion(tipsMotion);
        tipsMotion = "4";
    }

    /**
     * 上报tips界面关闭
     */
    public static void reportTipsClosed() {
        // Sends motion "1" without touching tipsMotion, so a pending value survives.
        reportTipsMotion("1");
    }

    public static void setTipsButton(String mTipsButton) {
        tipsButton = mTipsButton;
    }

    public static void setTipsMotion(String mTipsMotion) {
        tipsMotion = mTipsMotion;
    }

    public static void setPkgName(String mPkgName) {
        pkgName = mPkgName;
    }

    public static void setTipsSource(String mTipsSource) {
        tipsSource = mTipsSource;
    }

    public static void setTipsId(String mTipsId) {
        tipsId = mTipsId;
    }

    public static void setTipsStartText(String mTipsStartText) {
        tipsStartText = mTipsStartText;
    }

    public static void setTipsText(String mTipsText) {
        tipsText = mTipsText;
    }

    public static void setTipsType(String mTipsType) {
        tipsType = mTipsType;
    }

    /**
     * Fields that were never set go in as null, since none of them has a default.
     */
    public static void reportTipsMotion(String motion) {
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("tipsText", tipsText);
        mMap.put("tipsId", tipsId);
        mMap.put("tipsType", tipsType);
        mMap.put("tipsStartText", tipsStartText);
        mMap.put("motion", motion);
        mMap.put("pkg", pkgName);
        ReportUtils.reportWithMap(TipsReportUtils.EVENT_TIPS_MOTION, mMap);
    }

    /**
     * 上报卡片状态
     *
     * @param cardName 卡片名称
     */
    public static void reportCardName(String cardName) {
        Map<String, String> mMap = new ArrayMap<>();
        mMap.put("cardName", cardName);
        ReportUtils.reportWithMap(TipsReportUtils.EVENT_CARD_STATE, mMap);
    }
}
