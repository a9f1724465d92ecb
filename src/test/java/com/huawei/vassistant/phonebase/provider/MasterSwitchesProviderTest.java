package com.huawei.vassistant.phonebase.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps ask the assistant's master switches through content://com.huawei.vassitant.master:
 * the reply carries the personalised-recommendation switch, the privacy state and the ad switch.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterSwitchesProviderTest {
    private static final Uri MASTER = Uri.parse("content://com.huawei.vassitant.master");

    @Test
    public void anotherAppReadsTheMasterSwitches() {
        PrivacyBaseUtil.setPersonalizedRecommendation(true);
        Bundle reply = RuntimeEnvironment.getApplication().getContentResolver()
            .call(MASTER, "getMasterSwitchesState", null, null);
        assertTrue(reply.getBoolean("masterSwitch"));
        assertFalse(reply.getBoolean("privacyState", true));
        assertTrue(reply.containsKey("masterAdSwitch"));

        Bundle unknown = RuntimeEnvironment.getApplication().getContentResolver()
            .call(MASTER, "getSomethingElse", null, null);
        assertTrue(unknown.isEmpty());
    }
}
