package com.huawei.vassistant.fusion.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    @Test
    public void formatsMillisTimestamp() {
        // 2020-06-15T12:00:00Z is the same month in every time zone.
        assertEquals("2020-06", TimeUtil.INSTANCE.formatTimestamp("1592222400000", "yyyy-MM"));
        assertEquals("", TimeUtil.INSTANCE.formatTimestamp("", "yyyy-MM"));
        assertTrue(TimeUtil.INSTANCE.getCurrentTimeGmt8().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
