package com.huawei.vassistant.phonebase.memory.uti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A birthday saved without a year is read back in the current year on its own month.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryUtilsTest {
    @Test
    public void leapDayBirthdayStaysInFebruary() {
        Calendar birthday = MemoryUtils.parseDateToCalendar("02-29", false).get();
        assertEquals(Calendar.FEBRUARY, birthday.get(Calendar.MONTH));
        assertEquals(new GregorianCalendar().get(Calendar.YEAR), birthday.get(Calendar.YEAR));
    }
}
