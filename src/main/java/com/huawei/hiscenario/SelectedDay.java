package com.huawei.hiscenario;

import java.util.Calendar;

/**
 * A day of the date picker (year, month 0..11, day of month), taken from a millisecond time.
 */
public class SelectedDay {
    public final int year;

    public final int month;

    public final int day;

    public SelectedDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
