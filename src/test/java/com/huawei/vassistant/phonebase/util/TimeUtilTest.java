package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Relative times shown beside past conversations: today as a clock time, yesterday as the
 * "yesterday" string, an earlier year as a full date; and the load-time format read back.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void formatsPastTimesRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals(TimeUtil.formatTime12Hour(now), TimeUtil.formatRelativeTime(now));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals("Yesterday", TimeUtil.formatRelativeTime(yesterday.getTimeInMillis()));

        Calendar old = Calendar.getInstance();
        old.set(2001, Calendar.MARCH, 4, 10, 0, 0);
        assertEquals("2001/03/04", TimeUtil.formatRelativeTime(old.getTimeInMillis()));
    }

    @Test
    public void parsesLoadTimesAndRejectsOthers() {
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals(expected.getTimeInMillis() + 123, TimeUtil.parseTimestamp("20240102030405123"));
        assertEquals(0, TimeUtil.parseTimestamp("not a time"));
        assertEquals(0, TimeUtil.parseTimestamp(""));
    }
}
