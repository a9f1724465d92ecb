package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First run: the launcher hands a new user to the welcome page, whose agree button stores the
 * agreement; from then on the launcher goes on to the voice permissions instead of the welcome page.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantWelcomePageActivityTest {
    @Test
    public void agreeStoresTheAgreementAndTheLauncherNoLongerOpensTheWelcomePage() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(VAssistantActivity.class).create();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(VassistantWelcomePageActivity.class.getName(), welcome.getComponent().getClassName());
        VassistantWelcomePageActivity page =
            Robolectric.buildActivity(VassistantWelcomePageActivity.class, welcome).setup().get();
        assertFalse(PrivacyHelper.isPrivacyAgreed());

        page.findViewById(R.id.btn_agree).performClick();

        assertTrue(PrivacyHelper.isPrivacyAgreed());
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(VAssistantActivity.class).create();
        assertEquals("com.huawei.vassistant.platform.ui.PermissionsActivity",
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
