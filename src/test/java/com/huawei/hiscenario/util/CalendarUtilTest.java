package com.huawei.hiscenario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {
    @Test
    public void dayStampsBoundOneDay() {
        // month is 0-based: 2020-06-15 (no DST change that day)
        String start = CalendarUtil.startDayStamp(2020, 5, 15);
        String end = CalendarUtil.endDayStamp(2020, 5, 15);
        assertEquals(24L * 3600 * 1000 - 1, Long.parseLong(end) - Long.parseLong(start));
        assertEquals(15, CalendarUtil.getDayByTimeStamp(Long.parseLong(start)));
        assertTrue(CalendarUtil.isTwoTimeStampDayEqual(start, end));
        assertFalse(CalendarUtil.isTwoTimeStampDayEqual(start, String.valueOf(Long.parseLong(end) + 1)));
    }

    @Test
    public void lenientMonthRollsIntoNextYear() {
        String stamp = CalendarUtil.startDayStamp(2020, 12, 1);
        assertEquals(2021, CalendarUtil.getYearByTimeStamp(Long.parseLong(stamp)));
    }
}
