package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * date formatter
 */
public class DateFormatterUtil {
    private static final String TAG = "DateFormatterUtil";
    /**
     * Gives a four-digit year, two-digit month and day, a dash, then zero-padded hours, minutes
     * and seconds.
     */
    private static final String DATE_FORMAT_BACKUP = "yyyyMMdd-HHmmss";
    private static final String DEFAULT_AMERICA_DATE_FORMAT = "yyyyMMdd";

    /**
     * 本地化日期格式
     *
     * @param date        待解析字符串
     * @param dateFormat  接收解析用的日期格式
     * @param returnFormat 返回日期格式
     * @return 如果当前为中文环境，返回原date；解析失败返回空串；否则返回解析后的字符串
     */
    public static String formatDate(String date, String dateFormat, int returnFormat) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        // Under a Chinese language the input is returned without parsing, so a malformed date
        // passes through unchecked.
        if (isChineseLanguage()) {
            return date;
        } else {
            // The pattern is read with the default locale, so any month or day names in the input
            // must match that locale.
            DateFormat destFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            try {
                Date parseDate = destFormat.parse(date);
                if (parseDate != null) {
                    // returnFormat holds DateUtils flags such as FORMAT_SHOW_DATE, which decide
                    // which fields the output shows.
                    return DateUtils.formatDateTime(AppConfig.getAppContext(), parseDate.getTime(), returnFormat);
                }
            } catch (ParseException e) {
                VaLog.error(TAG, "ParseException");
            }
        }
        // Reached on a parse failure or a null parse result.
        return "";
    }

    /**
     * format date
     *
     * @param date date
     * @return string
     */
    public static String formatFileTimestamp(Date date) {
        if (date == null) {
            return "";
        }

        // Locale.US fixes how the fields are rendered, independent of the device locale.
        return new SimpleDateFormat(DATE_FORMAT_BACKUP, Locale.US).format(date);
    }

    public static String formatDateCompact(Date date) {
        if (date == null) {
            return "";
        }

        // Unlike formatFileTimestamp, this uses the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_AMERICA_DATE_FORMAT, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 获取版权起始年份
     *
     * @return 版权起始年份
     */
    public static String getCopyrightYear() {
        Calendar calendar = Calendar.getInstance();
        // A resource value that is not an integer falls back to the fixed year in the code; the
        // other calendar fields keep the current time, but only the year is printed.
        calendar.set(Calendar.YEAR, IaUtils.parseIntOrDefault(
            AppConfig.getAppContext().getString(R.string.COPYRIGHT_START_YEAR), 2025));
        Date date = calendar.getTime();
        // When VaUtils.isChinaVersion is true the year is formatted with Locale.CHINA, otherwise
        // with the device locale; the result is then re-formatted as a number.
        Locale locale = VaUtils.isChinaVersion() ? Locale.CHINA : Locale.getDefault();
        return formatNumericString(new SimpleDateFormat("yyyy", locale).format(date));
    }

    /**
     * 获取固定版权年份
     *
     * @return 2025
     */
    public static String getFixedCopyrightYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2025);
        Date date = calendar.getTime();
        Locale locale = VaUtils.isChinaVersion() ? Locale.CHINA : Locale.getDefault();
        return formatNumericString(new SimpleDateFormat("yyyy", locale).format(date));
    }

    /**
     * 格式化数字（无分组）
     *
     * @param number 待格式化数字
     * @return   国别化后的数字(若格式化失败输出空串)
     */
    public static String formatNumber(Object number) {
        // Only Integer and Double are accepted; a Long or Float, for example, returns "".
        if (!(number instanceof Integer) && !(number instanceof Double)) {
            VaLog.i(TAG, "formatNumber number type unsupport");
            return "";
        }

        String result = "";
        NumberFormat numbFormat = NumberFormat.getInstance();
        // Without grouping, 12345 becomes "12345" rather than "12,345"; the default fraction limit
        // still applies, so 1.23456 is rounded to "1.235" in an English locale.
        numbFormat.setGroupingUsed(false);
        try {
            result = numbFormat.format(number);
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "formatNumber NumberFormatException");
        }
        return result;
    }

    /**
     * 数字格式的string转换(解析失败则为空串)
     *
     * @param number 数字
     * @return number
     */
    public static String formatNumericString(String number) {
        if (TextUtils.isEmpty(number)) {
            VaLog.i(TAG, "formatStringNumber number is null");
            return "";
        }

        String result = "";
        NumberFormat numFormat = NumberFormat.getInstance();
        numFormat.setGroupingUsed(false);
        try {
            // parse reads the longest leading number and ignores the rest, so "12abc" gives 12;
            // text with no leading number throws ParseException and the result stays "".
            Number parseNumber = numFormat.parse(number);
            if (parseNumber == null) {
                VaLog.i(TAG, "formatStringNumber parseNumber is null");
                return "";
            }
            // intValue truncates, so "12.7" in an English locale becomes "12".
            result = numFormat.format(parseNumber.intValue());
        } catch (ParseException e) {
            VaLog.error(TAG, "formatStringNumber ParseException");
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "formatStringNumber NumberFormatException");
        }
        return result;
    }

    public static boolean isChineseLanguage() {
        // Checks only the default locale's language code, such as "zh", whatever the region.
        return Locale.getDefault().getLanguage().endsWith("zh");
    }
}
