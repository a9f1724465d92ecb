package com.huawei.vassistant.voiceui.ads;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecAdsManagerTest {
    @Test
    public void releaseBeforeAnyAppListLoadedResetsClickFlag() {
        RecAdsManager manager = new RecAdsManager();
        manager.clickProcessing = true;
        manager.release();
        assertFalse(manager.clickProcessing);
    }
}
