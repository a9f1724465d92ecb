/*
 * Reports whether today is Saturday or Sunday.
 */
package com.huawei.vassistant.platform.ui.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 小艺问候语
 */
public class IaGreetings {

    // 判断今天是否是周末
    public static boolean isWeekend() {
        // 获取当前日期
        Date date = new Date();
        // Calendar.getInstance uses the device's default time zone, so the answer follows the
        // local date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 判断当前日期是周几
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 判断是否是周末
        boolean isWeekend = (dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY);
        return isWeekend;
    }

}
