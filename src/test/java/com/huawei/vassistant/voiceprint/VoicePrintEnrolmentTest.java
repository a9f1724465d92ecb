package com.huawei.vassistant.voiceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class VoicePrintEnrolmentTest {
    @Test
    public void switchingOnPassesThePinAndTheTrainingStartsWithItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        // The user's phone has a screen lock.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        VoicePrintSettingActivity setting = Robolectric.buildActivity(VoicePrintSettingActivity.class).setup().get();
        Switch voicePrint = setting.findViewById(R.id.trust_things_unlock_setting_switch);
        voicePrint.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VoicePrintTrainingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getByteArrayExtra("key_auth_token").length > 0);

        // Co-auth connects, the wake-up service hands its interface and the speech SDK's ASR starts: the
        // training stays on its first step instead of closing with "Voice print init fail".
        ActivityController<VoicePrintTrainingActivity> page =
            Robolectric.buildActivity(VoicePrintTrainingActivity.class, started).setup();
        try {
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertFalse(page.get().isFinishing());
            assertEquals(1, page.get().currentStep);
        } finally {
            page.pause().stop().destroy();
            AppManager.SDK.releaseAll();
        }
    }
}
