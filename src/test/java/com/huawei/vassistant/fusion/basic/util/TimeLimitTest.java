package com.huawei.vassistant.fusion.basic.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeLimitTest {
    @Test
    public void secondCallWithinIntervalIsLimited() {
        TimeLimit limit = new TimeLimit();
        limit.setIntervalMillis(60_000);
        assertFalse(limit.isWithinLimit());
        assertTrue(limit.isWithinLimit());
        limit.setIntervalMillis(0);
        assertFalse(limit.isWithinLimit());
    }
}
