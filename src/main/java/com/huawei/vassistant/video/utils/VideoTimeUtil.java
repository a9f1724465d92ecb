/*
 * Formats millisecond durations as clock strings and reads the current hour, minute and second of
 * the day. The hour value is chosen in 12- or 24-hour form from the system setting, which
 * getTimeParts reads through is24HourFormat.
 */
package com.huawei.vassistant.video.utils;

import android.content.Context;
import android.provider.Settings;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Calendar;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class VideoTimeUtil {
    private static final String TAG = "VideoTimeUtil";

    /**
     * 将毫秒时长格式化为时分秒
     * @param totalTime 总时间
     */
    public static String formatTime(int totalTime) {
        // Integer division drops the milliseconds. For 3725000 ms this gives 3725 s, so seconds is
        // 5, minutes is 62 and hours is 1, which the branch below turns into 1:02:05.
        int totalSeconds = totalTime / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            int minute = minutes % 60;
            try {
                return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minute, seconds);
            } catch (IllegalFormatException exception) {
                VaLog.e(TAG, "formatLongToTimeStr IllegalFormatException");
                return "00:00";
            }
        } else {
            try {
                // Under an hour, minutes is not wrapped, so 125000 ms prints 02:05.
                return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            } catch (IllegalFormatException exception) {
                VaLog.e(TAG, "formatLongToTimeStr IllegalFormatException");
                return "00:00";
            }
        }
    }

    /**
     * 获取当前时间的时分秒
     * @param context 上下文
     */
    public static int[] getTimeParts(Context context) {
        // Returns {hour, minute, second}, all read from one Calendar snapshot.
        int[] timeParts = new int[] {0, 0, 0};
        Calendar calendar = Calendar.getInstance();
        boolean is24HourFormat = is24HourFormat(context);
        if (is24HourFormat) {
            timeParts[0] = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            // Calendar.HOUR is 0-11, so noon and midnight give 0 and are shown as 12.
            timeParts[0] = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        }
        timeParts[1] = calendar.get(Calendar.MINUTE);
        timeParts[2] = calendar.get(Calendar.SECOND);
        return timeParts;
    }

    public static boolean is24HourFormat(Context context) {
        // A null context falls back to the 24-hour format.
        if (context == null) {
            VaLog.e(TAG, "isTimeType24 context null return");
            return true;
        }
        String timeType =
            Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        VaLog.d(TAG, "isTimeType24 timeType : {}", timeType);
        // Only the stored value "24" counts as 24-hour; an unset setting (null) or "12" gives the
        // 12-hour form.
        return timeType != null && "24".equals(timeType);
    }
}
