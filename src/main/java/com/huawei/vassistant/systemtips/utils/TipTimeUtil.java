/*
 * Compares timestamps in the form 'yyyy-MM-dd HH:mm:ss' with the device's current local time. It
 * can tell whether a moment has already passed, or whether it lies at least a given number of days
 * back. Both checks parse through parseDateTime and return false for empty or unparseable input.
 */
package com.huawei.vassistant.systemtips.utils;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Optional;

/**
 * 根据时间判断tips是否过期等
 *
 */
public class TipTimeUtil {
    public static final String TAG = "TipTimeUtil";

    /**
     * 判断dateTime是否早于当前时间至少days天
     *
     * @param days     天数
     * @param dateTime 时间
     * @return true or false
     */
    public static boolean isOlderThanDays(int days, String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        LocalDateTime nowDate = LocalDateTime.now();
        Optional<LocalDateTime> localDateTimeOptional = parseDateTime(dateTime);
        if (!localDateTimeOptional.isPresent()) {
            return false;
        }
        // toDays keeps only whole days. For example, a time 47 hours ago gives 1, so
        // isOlderThanDays(2, that time) is false. A future time gives zero or a negative count.
        long day = Duration.between(localDateTimeOptional.get(), nowDate).toDays();
        VaLog.info(TAG, "days:{}", day);
        return day >= days;
    }

    /**
     * 判断该时间是否已经过期
     *
     * @param dateTime 时间点，格式‘yyyy-MM-dd HH:mm:ss’
     * @return true or false
     */
    public static boolean isExpired(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        LocalDateTime nowDate = LocalDateTime.now();
        Optional<LocalDateTime> target = parseDateTime(dateTime);
        // True only when now is strictly after the parsed time; an equal time or a parse failure
        // gives false.
        if (target.filter(nowDate::isAfter).isPresent()) {
            return true;
        }
        return false;
    }

    public static Optional<LocalDateTime> parseDateTime(String datetime) {
        // A new formatter is built on each call. A parse failure is logged and returned as an
        // empty Optional instead of propagating.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        try {
            return Optional.of(LocalDateTime.parse(datetime, df));
        } catch (DateTimeParseException e) {
            VaLog.error(TAG, "DateTimeParseException !!!");
            return Optional.empty();
        }
    }
}
