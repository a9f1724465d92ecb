/*
 * Builds the display text of an alarm action card by replacing the placeholder part of the action
 * title with a weekday list and a formatted hour. Both values come from the action's second input
 * object, at "dayOfWeek.defaultValue" and "time.defaultValue". If either value is missing or
 * formats to empty, the result is an empty string.
 */
package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;

public class YiVassAlarmEaHelper {
    /**
     * 解析闹钟卡片JsonPath
     * @param action 产生场景卡片动作
     * @return 返回卡片内容
     */
    public static String getVassAlarmData(ScenarioAction action, Context context) {
        String vassDataHour = getVassDataHour(action, context);
        String vassWeekly = getVassDataWeekly(action, context);

        StringBuilder cardDataStr = new StringBuilder();
        // If either part is missing, an empty string is returned and the title is never parsed.
        if (TextUtils.isEmpty(vassDataHour) || TextUtils.isEmpty(vassWeekly)) {
            return cardDataStr.toString();
        }
        int index;
        String title = action.getTitle();
        // Prefix is the text before the first "${", and suffix is the segment between the first
        // and second "}"; for example "Alarm ${t} rings" becomes "Alarm " + weekdays + " " + hour
        // + " rings".
        String[] split = title.split("\\}");
        String[] strings = title.split("\\$\\{");
        String strBegin = strings[0];
        cardDataStr.append(strBegin);
        cardDataStr.append(vassWeekly);
        cardDataStr.append(" ");
        cardDataStr.append(vassDataHour);
        String strEnd = null;
        // A title with no "}" gets no suffix.
        if (split.length > 1) {
            index = 1;
            strEnd = split[index];
        }
        if (strEnd != null) {
            cardDataStr.append(strEnd);
        }
        return cardDataStr.toString();
    }

    private static String getVassDataHour(ScenarioAction action, Context context) {
        JsonPath timePath = JsonPath.from("time.defaultValue");
        // The time sits in the second input object, so fewer than two inputs yields an empty
        // string.
        if (action.getInput() == null || action.getInput().size() < 2 || timePath.getValue(action.getInput().get(1)) == null) {
            return "";
        }
        String time = timePath.getValue(action.getInput().get(1)).toString();
        // The hour is formatted in the 12-hour or 24-hour style that the device setting selects.
        return DateTextFormatter.getInstance().formatHour(time, DateTextFormatter.is24HourFormat(context), context);
    }

    private static String getVassDataWeekly(ScenarioAction action, Context context) {
        String[] weeks = DateTextFormatter.getInstance().getWeekdayNames();
        String weeklyStr = "";
        JsonPath weeklyPath = JsonPath.from("dayOfWeek.defaultValue");
        if (action.getInput() == null || action.getInput().size() < 2 || weeklyPath.getValue(action.getInput().get(1)) == null) {
            return "";
        }
        String weekly = weeklyPath.getValue(action.getInput().get(1)).toString();
        if (TextUtils.isEmpty(weekly)) {
            return weeklyStr;
        }
        String[] split = weekly.split(",");
        int length = split.length;
        int[] digitWeeks = new int[length];
        for (int index = 0; index < split.length; index++) {
            // Day numbers index getWeekdayNames, with 7 mapped to index 0, so "1,7" picks indices
            // 1 and 0.
            digitWeeks[index] = Integer.parseInt(split[index]);
            if (digitWeeks[index] == 7) {
                digitWeeks[index] = 0;
            }
        }

        StringBuilder weekStr = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Each name is followed by the localized comma string, and the single character
            // removed after the loop is the last character of that trailing separator.
            weekStr.append(weeks[digitWeeks[index]]).append(context.getString(R.string.hiscenario_comma));
        }
        weekStr.deleteCharAt(weekStr.length() - 1);
        String weekStr1 = weekStr.toString();
        // All ASCII commas are then stripped, and the localized weekly prefix is prepended.
        String replace = weekStr1.replaceAll(",", "");
        weeklyStr = context.getString(R.string.weekly) + replace;
        return weeklyStr;
    }
}
