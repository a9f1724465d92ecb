package com.huawei.vassistant.systemtips.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class TipTimeUtilTest {
    private static String daysFromNow(int days) {
        return LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void tipExpiresOnlyAfterItsEndTime() {
        assertTrue(TipTimeUtil.isExpired(daysFromNow(-1)));
        assertFalse(TipTimeUtil.isExpired(daysFromNow(1)));
        assertTrue(TipTimeUtil.isOlderThanDays(3, daysFromNow(-4)));
        assertFalse(TipTimeUtil.isOlderThanDays(3, daysFromNow(-2)));
    }

    @Test
    public void emptyOrBadTimeNeverExpires() {
        assertFalse(TipTimeUtil.isExpired(""));
        assertFalse(TipTimeUtil.isExpired("2020/01/01"));
        assertFalse(TipTimeUtil.isOlderThanDays(0, "not a date"));
    }
}
