package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.vassistant.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Chat record times in 12-hour form: a time in the noon hour is shown as afternoon.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendlyDateTest {
    @Test
    public void noonHourIsShownAsAfternoon() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 6, 12, 30, 0);

        String text = new FriendlyDate(context).getFriendlyHour(calendar.getTime(), false);

        assertEquals(context.getString(R.string.friendlydate_post_meridiem) + "12:30", text);
    }
}
