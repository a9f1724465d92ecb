package com.huawei.vassistant.voiceui.setting.about;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stopping services on the About page: the cloud state sent for a sub-service is "false" only when
 * its privacy flag was explicitly turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void cloudStateFollowsExplicitPrivacyFlagsOnly() {
        AboutActivity activity = new AboutActivity();
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_hitouch", "false");

        assertEquals("false", activity.getPrivacyFlag("fusion_assistant_privacy_hitouch"));
        assertEquals("true", activity.getPrivacyFlag("fusion_assistant_privacy_hivision"));
    }
}
