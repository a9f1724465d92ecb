package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Call record times in 12-hour mode: half past twelve at noon is an afternoon time.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendlyDateTest {
    @Test
    public void noonIsShownAsAfternoon() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        Calendar noon = Calendar.getInstance();
        noon.set(2024, Calendar.MAY, 6, 12, 30, 0);

        assertEquals("PM 12:30", new FriendlyDate(RuntimeEnvironment.getApplication())
            .getFriendlyHour(noon.getTime(), false));
    }
}
