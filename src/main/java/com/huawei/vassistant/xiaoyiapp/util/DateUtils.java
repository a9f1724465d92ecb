/*
 * Turns the span between two instants into a short display label. The label is one of: empty for a
 * negative span, a same-day clock time with a morning or afternoon prefix, an hours-ago or
 * days-ago plural, a full weekday name, or month/day. isSameDay relies on getLocalDayNumber, which
 * shifts UTC millis by the default zone's offset and divides by one day.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.phonebase.util.TimeUtil;
import com.huawei.vassistant.voiceui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * one hour to millis
     */
    private static final long ONE_HOUR_TO_MILLIS = 60 * 60 * 1000L;

    /**
     * one day to millis
     */
    private static final long ONE_DAY_TO_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * 格式化相对时间
     */
    public static String formatRelativeTime(Context context, long startTime, long endTime) {
        long interval = endTime - startTime;
        // An end before the start yields an empty label rather than a negative count.
        if (interval < 0) {
            return "";
        }
        if (interval <= ONE_DAY_TO_MILLIS) {
            if (isSameDay(startTime, endTime)) {
                String time = new SimpleDateFormat("H:mm").format(new Date(startTime));
                // Hours 0 to 11 get the ante-meridiem prefix and 12 to 23 the post-meridiem one.
                // The time itself stays in 24-hour form, e.g. 15:30.
                int hour = NumberUtil.parseInt(time.substring(0, time.indexOf(":")));
                return (hour >= 12 ? context.getString(R.string.friendlydate_post_meridiem)
                   : context.getString(R.string.friendlydate_ante_meridiem)) + time;
            }
            // 不超过一天但不是同一天，返回几小时前
            int hours = (int) (interval / ONE_HOUR_TO_MILLIS);
            Resources resources = context.getResources();
            return String.format(resources
                .getQuantityString(com.huawei.vassistant.xiaoyiapp.R.plurals.hours_ago, hours, hours));
        }
        if (interval <= 3 * ONE_DAY_TO_MILLIS) { // 大于前一天但不超过前三天，返回几天前
            // Spans just over one day up to three days truncate to 1 to 3. For example, 30 hours
            // gives 1 and exactly 72 hours gives 3.
            int days = (int) (interval / (ONE_DAY_TO_MILLIS));
            Resources resources = context.getResources();
            return String.format(resources
                .getQuantityString(com.huawei.vassistant.xiaoyiapp.R.plurals.day_ago, days, days));
        }
        // Spans over three and up to five days show the weekday of startTime.
        if (interval <= 5 * ONE_DAY_TO_MILLIS) {
            return TimeUtil.formatWeekdayFull(startTime);
        } else {
            // Older spans show month/day without padding, for example "3/7".
            return new SimpleDateFormat("M/d").format(new Date(startTime));
        }
    }

    public static boolean isSameDay(long t1, long t2) {
        // The 24-hour range check rules out distant instants before any zone arithmetic runs.
        // Equal local day numbers then confirm the calendar day.
        return ((t1 - t2) < ONE_DAY_TO_MILLIS && (t1 - t2) > -ONE_DAY_TO_MILLIS)
            && getLocalDayNumber(t1) == getLocalDayNumber(t2);
    }

    public static long getLocalDayNumber(long timeMillis) {
        // The offset is taken for this instant, so daylight saving in force at that moment is
        // included.
        long utcOffsetMillis = TimeZone.getDefault().getOffset(timeMillis);
        long localTimeMillis = timeMillis + utcOffsetMillis;
        // For example, at UTC+8, timeMillis 0 becomes 28,800,000 local millis, which is day 0.
        long daysSinceEpochLocal = localTimeMillis / ONE_DAY_TO_MILLIS;
        return daysSinceEpochLocal;
    }
}
