package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm recommendation after a no-wakeup alarm: accepting turns the no-wakeup alarm on, and a tap on the
 * dialog marks the recommendation as answered so it is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class NoWakeupClockRecommendActivityTest {
    @Test
    public void acceptTurnsTheNoWakeupAlarmOnAndMarksTheRecommendation() {
        NoWakeupClockRecommendActivity activity =
            Robolectric.buildActivity(NoWakeupClockRecommendActivity.class).setup().get();
        assertFalse(PowerKeyUtils.isNoWakeupClockRecommendConfirmed());

        activity.onClickEvent();
        activity.onPositiveClick();

        assertTrue(NoWakeupUtil.isNoWakeupClockOn());
        assertTrue(PowerKeyUtils.isNoWakeupClockRecommendConfirmed());
    }
}
