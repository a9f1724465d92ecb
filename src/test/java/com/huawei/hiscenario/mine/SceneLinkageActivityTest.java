package com.huawei.hiscenario.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The linkage hub opened directly (before the assistant started the scene module): it passes the module's
 * region gate and starts the module itself once the privacy statement is agreed; without it, it hands over to
 * the welcome page.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLinkageActivityTest {
    @Test
    public void theHubOpenedDirectlyStartsTheModule() {
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class).setup().get();
        assertFalse(hub.isFinishing());
        assertTrue(HiScenario.INSTANCE.isDuolaInited());
        assertNotNull(hub.findViewById(R.id.rl_my_scene));
    }

    @Test
    public void withoutPrivacyTheHubHandsOverToTheWelcomePage() {
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "false");
        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class).setup().get();
        assertTrue(hub.isFinishing());
        assertEquals("com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity",
            shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
