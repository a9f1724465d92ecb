package com.huawei.vassistant.video.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoTimeUtilTest {
    @Test
    public void playTimeShowsHoursOnlyWhenNeeded() {
        assertEquals("00:00", VideoTimeUtil.formatTime(999));
        assertEquals("01:01", VideoTimeUtil.formatTime(61999));
        assertEquals("59:59", VideoTimeUtil.formatTime(3599000));
        assertEquals("1:02:05", VideoTimeUtil.formatTime(3725000));
    }
}
