package com.huawei.vassistant.fusion.views.hotspark.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lifting a finger off the hot park list runs the swipe report, which reads the first capsule; with
 * no capsules loaded yet it reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicHotParkViewProviderTest {
    @Test
    public void swipeReportBeforeAnyCapsuleLoadedDoesNothing() {
        new BasicHotParkViewProvider().slideReport();
    }
}
