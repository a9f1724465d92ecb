/*
 * Turns a queue estimate, given as a string of seconds, into whole-minute waiting text for AI
 * generation cards. Every path parses the seconds to a double, truncates it to an int and counts
 * minutes as seconds / 60 + 1, so the text never shows zero minutes. Blank or wrongly typed inputs
 * are logged and yield false or an empty string.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * AiGenerateWaitingQueueUtil
 *
 */
public class AiGenerateWaitingQueueUtil {

    private static final String TAG = "AiGenerateWaitingQueueUtil";

    /**
     * Seconds per minute, and also the long-queue threshold: a queue is long only when the
     * estimate is strictly more than this many seconds.
     */
    private static final int WAITING_QUEUE_LONG_TIME = 60;


    /**
     * 判断排队时长是否为超出一分钟的长排队
     *
     * @param queueEstimateTime 排队时间
     * @return boolean 是否为长排队
     */
    public static boolean isLongQueueTime(String queueEstimateTime) {
        if (queueEstimateTime == null || queueEstimateTime.isEmpty()) {
            VaLog.log(TAG, "queue time is abnormal");
            return false;
        }
        // The int cast truncates fractional seconds, so "60.9" becomes 60 and is not long, while
        // "61" is; 0.0 is passed as the default for text that does not parse.
        int estimateSecond = (int) NumberUtil.parseDoubleOrDefault(queueEstimateTime, 0.0);
        return estimateSecond > WAITING_QUEUE_LONG_TIME;
    }

    /**
     * 构建排队文案（放置卡片的模板文案中）
     *
     * @param queueLength 前面排队数量
     * @param queueEstimateTime 排队时间
     * @param variableValue 放置变量文案
     * @return 排队文案
     */
    public static String buildQueueDataText(String queueLength, String queueEstimateTime,
            Object variableValue) {
        // A null variableValue also fails this check, so the template must arrive as a String.
        if (!(variableValue instanceof String)) {
            VaLog.log(TAG, "variable type error");
            return "";
        }
        String templateText = (String) variableValue;
        if (templateText == null || templateText.isEmpty()) {
            VaLog.log(TAG, "templateText is abnormal");
            return "";
        }

        if (queueLength == null || queueLength.isEmpty()) {
            VaLog.log(TAG, "queueLength is abnormal");
            return "";
        }

        if (queueEstimateTime == null || queueEstimateTime.isEmpty()) {
            VaLog.log(TAG, "queueEstimateTime is abnormal");
            return "";
        }

        // Each placeholder is replaced at every occurrence; an estimate of "125" seconds and a
        // length of "4" put "3" in place of ${estimateWaitingTime} and "4" in place of
        // ${queueLength}.
        String queueDataText = templateText.replace("${estimateWaitingTime}",
            getEstimateMinutesText(queueEstimateTime)).replace("${queueLength}",
            queueLength);
        VaLog.log(TAG, "greetingCardGenerateQueueDataText queueDataText is {}", queueDataText);
        return queueDataText;
    }

    /**
     * 构建排队文案（放置卡片的模板文案中）
     *
     * @param queueEstimateTime 排队时间
     * @param variableValue 放置变量文案
     * @return 排队文案
     */
    public static String buildSmartAvatarQueueText(String queueEstimateTime, Object variableValue) {
        if (!(variableValue instanceof Integer)) {
            VaLog.log(TAG, "variable type error");
            return "";
        }
        // Here variableValue is a plurals resource id rather than text.
        int id = (Integer) variableValue;
        if (queueEstimateTime == null || queueEstimateTime.isEmpty()) {
            VaLog.log(TAG, "queueEstimateTime is abnormal");
            return "";
        }
        String queueDataText;
        int estimateMinute = getEstimateMinutes(queueEstimateTime);
        // A result of 1 means the estimate was under 60 seconds, so a fixed less-than-one string
        // is used instead of a plural form.
        if (estimateMinute == 1) {
            queueDataText = AppConfig.getAppContext().getResources().
                    getString(R.string.time_less_than_one);
        } else {
            // The plural form is chosen by estimateMinute and formatted with the same number, so
            // an estimate of 150 seconds gives 3.
            queueDataText = AppConfig.getAppContext().getResources().
                    getQuantityString(id, estimateMinute, Integer.toString(estimateMinute));
        }

        VaLog.d(TAG, "smartAvatarGenerateQueueDataText queueDataText is {}", queueDataText);
        return queueDataText;
    }

    public static int getEstimateMinutes(String queueEstimateTime) {
        int estimateSecond = (int) NumberUtil.parseDoubleOrDefault(queueEstimateTime, 0.0);
        // Integer division plus one moves to the next minute at each whole minute: 0 to 59 seconds
        // give 1, 60 gives 2 and 119 gives 2.
        int estimateMinute = estimateSecond / WAITING_QUEUE_LONG_TIME + 1;
        VaLog.d(TAG, "estimate time minute is {}", estimateMinute);
        return estimateMinute;
    }

    /**
     * Uses the same arithmetic as getEstimateMinutes without logging and returns the result as
     * decimal text for template substitution.
     */
    public static String getEstimateMinutesText(String queueEstimateTime) {
        int estimateSecond = (int) NumberUtil.parseDoubleOrDefault(queueEstimateTime, 0.0);
        return Integer.toString(estimateSecond / WAITING_QUEUE_LONG_TIME + 1);
    }

}
