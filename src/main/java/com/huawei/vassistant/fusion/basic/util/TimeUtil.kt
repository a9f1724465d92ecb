/*
 * Formats timestamps and sorts the current local hour into morning, daytime or night.
 */
package com.huawei.vassistant.fusion.basic.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    /**
     * 按指定格式格式化毫秒时间戳
     */
    fun formatTimestamp(timeStamp : String,dateType : String) : String{
        // Empty text returns an empty string, and non-numeric text makes toLong throw
        // NumberFormatException. The pattern uses the default locale and time zone.
        if (timeStamp.isEmpty()){
            return ""
        }
        val sfTime = SimpleDateFormat(dateType)
        return sfTime.format(Date(timeStamp.toLong()))
    }

    fun getHour(): Int {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    }

    fun getMinute(): Int {
        return Calendar.getInstance().get(Calendar.MINUTE)
    }

    /**
     * 获取当前北京时间
     */
    fun getCurrentTimeGmt8(): String {
        val currentTime = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Applies a fixed +08:00 offset whatever the device's time zone is.
        dateFormat.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return dateFormat.format(currentTime).toString()
    }

    /**
     * The three ranges cover hours 0 to 23 with no gap or overlap, so 20:59 is daytime and 21:00
     * is night.
     */
    fun isMorning(): Boolean {
        return getHour() in 5..9
    }

    fun isDaytime(): Boolean {
        return getHour() in 10..20
    }

    fun isNight(): Boolean {
        val hour = getHour()
        return hour in 0..4 || hour in 21..23
    }
}
