/*
 * Formats a millisecond instant with a SimpleDateFormat pattern in UTC, using a new formatter on
 * each call and the default locale.
 */
package com.huawei.vassistant.transcription.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeParser {
    public static String formatUtcTime(long timeInUtcMillis, String format) {
        Date date = new Date(timeInUtcMillis);
        DateFormat formatter = new SimpleDateFormat(format);
        // Forcing UTC makes the output independent of the device time zone. For example, 3600000
        // with "HH:mm:ss" always gives "01:00:00", so durations format as elapsed time.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }
}
