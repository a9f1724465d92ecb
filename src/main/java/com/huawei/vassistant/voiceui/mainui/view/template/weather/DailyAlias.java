/*
 * Reads the clock once and derives month-day strings for yesterday, today and tomorrow, plus the
 * start of today. Weather parsers use these to label a forecast date with a relative word or to
 * flag it as past. Every value is fixed at construction and is not recomputed per call.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.TimeUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * 天气多日、昨日、今日、明日 工具类
 */
public class DailyAlias {
    public final String yesterdayDate;
    public final String todayDate;
    public final String tomorrowDate;
    // 今天0点时刻，早于此时间的日期视为已过期
    public final long dayBoundary;

    public DailyAlias() {
        long currentTimeMs = System.currentTimeMillis();
        todayDate = TimeUtil.formatChineseMonthDay(currentTimeMs);
        dayBoundary = TimeUtil.getStartOfDayMillis(currentTimeMs);
        yesterdayDate = TimeUtil.formatChineseMonthDay(currentTimeMs - DateUtils.DAY_IN_MILLIS);
        tomorrowDate = TimeUtil.formatChineseMonthDay(currentTimeMs + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Matching is exact string equality, so the input must come from the same formatter. A null or
     * unmatched date yields an empty string, never null.
     */
    public String toRelativeDayAlias(String dateStr) {
        String dayAlias = "";
        if (TextUtils.equals(dateStr, this.yesterdayDate)) {
            dayAlias = getLocalizedString(R.string.yesterday);
        } else if (TextUtils.equals(dateStr, this.todayDate)) {
            dayAlias = getLocalizedString(R.string.today);
        } else if (TextUtils.equals(dateStr, this.tomorrowDate)) {
            dayAlias = getLocalizedString(R.string.tomorrow);
        }
        return dayAlias;
    }

    public final String getLocalizedString(int resId) {
        return AppConfig.getAppContext().getString(resId);
    }

    // 是否是今天之前
    public boolean isBeforeDayBoundary(long timeStamp) {
        // The comparison is strict, so a timestamp exactly at midnight counts as today.
        return timeStamp < this.dayBoundary;
    }
}
