package com.huawei.vassistant.video.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VideoTimeUtilTest {
    @Test
    public void playTimeShowsHoursOnlyWhenNeeded() {
        assertEquals("00:00", VideoTimeUtil.formatTime(999));
        assertEquals("01:01", VideoTimeUtil.formatTime(61999));
        assertEquals("59:59", VideoTimeUtil.formatTime(3599000));
        assertEquals("1:02:05", VideoTimeUtil.formatTime(3725000));
    }

    @Test
    public void twelveHourClockShowsTwelveAtHalfPastNoon() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        TimeZone saved = TimeZone.getDefault();
        long day = 24 * 3600_000L;
        // A zone in which it is now 12:30.
        long offset = ((12 * 3600_000L + 30 * 60_000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "noon"));
        try {
            int[] parts = VideoTimeUtil.getTimeParts(context);
            assertEquals(12, parts[0]);
            assertEquals(30, parts[1]);
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
