/*
 * Sends feedback analytics events: each report method copies its values into an ArrayMap under
 * fixed short keys and passes the map to ReportUtils.reportWithMap with one fixed code per method
 * (66020 for entry, 66021 for submit click, 66022 for history click). The public constants are the
 * report values, and equal strings recur across groups; for example, "1" is SUBMIT_SUCESS,
 * SUBMIT_LOG, CLICK_SUBMIT and ENTER_FROM_VOICE, so a value only has meaning together with its
 * key.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackSubmitEntity;

import java.util.Map;

/**
 * 数据上报工具类
 *
 */

public class FeedbackReportUtils {
    /**
     * 从用户点击反馈功能入口进入的
     */
    public static final String ENTER_FROM_CLICK = "2";
    /**
     * 从应用上点击反馈入口进入的
     */
    public static final String ENTER_FROM_OTHER_APP = "4";
    /**
     * 提交成功
     */
    public static final String SUBMIT_SUCESS = "1";
    /**
     * 因断网无法提交
     */
    public static final String NETWORK_ERROR = "2";
    /**
     * 其他原因无法提交
     */
    public static final String NOT_SUBMIT = "0";
    /**
     * 发送日志
     */
    public static final String SUBMIT_LOG = "1";
    /**
     * 不发送日志
     */
    public static final String NOT_SUBMIT_LOG = "2";
    /**
     * 从语音入口进入
     */
    public static final String ENTER_FROM_VOICE = "1";
    /**
     * 从点赞或点踩按钮进入
     */
    public static final String ENTER_FROM_LIKE_DISLIKE = "3";
    /**
     * 点击提交按钮
     */
    public static final String CLICK_SUBMIT = "1";
    /**
     * 点击返回按钮
     */
    public static final String CLICK_BACK = "2";
    /**
     * 输入内容不足
     */
    public static final String INPUT_LACK = "3";
    /**
     * 非WIFI网络且未打开流量开关
     */
    public static final String NO_WIFI_DIALOG = "4";
    /**
     * 反馈类型功能异常
     */
    public static final String TYPE_FUNCTION_ABNORMAL = "1";
    /**
     * 反馈类型反馈建议
     */
    public static final String TYPE_SUGGEST = "2";
    /**
     * 问题的默认值
     */
    public static final String QUESTION_DEFAULT = "0";

    /**
     * Keys of the report maps: entry reports use from and pkgName, history-click reports use
     * motion, point and number, and submit-click reports use motion, type, submit, question, time,
     * result and pkgName.
     */
    private static final String KEY_ENTER_FROM = "from";

    private static final String KEY_FEEDBACK_TYPE = "type";

    private static final String KEY_SUBMIT_LOG = "submit";

    private static final String KEY_QUESTION = "question";

    private static final String KEY_TIME = "time";

    private static final String KEY_RESULT = "result";

    private static final String KEY_PKG_NAME = "pkgName";

    private static final String KEY_CLICK_MOTION = "motion";

    private static final String KEY_POINT = "point";

    private static final String KEY_NUMBER = "number";

    private FeedbackReportUtils() {

    }

     /**
     * 上报反馈点击事件
     *
     */
    public static void reportFeedbackClick(FeedbackSubmitEntity feedbackSubmitEntity) {
        // Values are stored exactly as the entity's getters return them; the entity is only read.
        Map<String, Object> map = new ArrayMap<>();
        map.put(KEY_CLICK_MOTION, feedbackSubmitEntity.getMotion());
        map.put(KEY_FEEDBACK_TYPE, feedbackSubmitEntity.getType());
        map.put(KEY_SUBMIT_LOG, feedbackSubmitEntity.getSubmit());
        map.put(KEY_QUESTION, feedbackSubmitEntity.getQuestion());
        map.put(KEY_TIME, feedbackSubmitEntity.getTime());
        map.put(KEY_RESULT, feedbackSubmitEntity.getResult());
        map.put(KEY_PKG_NAME, feedbackSubmitEntity.getPackageName());
        ReportUtils.reportWithMap(66021, map);
    }

    /**
     * 上报反馈进入事件
     *
     */
    public static void reportFeedbackEnter(String entry) {
        // Defaults pkgName to a fixed package string, so an entry reported without a package is
        // attributed to that package.
        reportFeedbackEnter(entry, "com.huawei.vassistant");
    }

    /**
     * 上报反馈进入事件
     *
     */
    public static void reportFeedbackEnter(String entry, String pkgName) {
        Map<String, Object> param = new ArrayMap<>();
        param.put(KEY_ENTER_FROM, entry);
        param.put(KEY_PKG_NAME, pkgName);
        ReportUtils.reportWithMap(66020, param);
    }

    /**
     * 上报反馈历史记录点击事件
     *
     */
    public static void reportFeedbackHitortyClick(String motion, String point, String number) {
        // motion, point and number are passed on as given, without checks.
        Map<String, Object> param = new ArrayMap<>();
        param.put(KEY_CLICK_MOTION, motion);
        param.put(KEY_POINT, point);
        param.put(KEY_NUMBER, number);
        ReportUtils.reportWithMap(66022, param);
    }



}
