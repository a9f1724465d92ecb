package com.huawei.hiscenario.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hiscenario.HiScenario;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The assistant's settings open the scene module's linkage hub (data sync, my scenes, log, permissions)
 * through the module's invoke table.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLinkageActivityTest {
    @Test
    public void theAssistantSettingsOpenTheSceneLinkageHub() {
        Application app = RuntimeEnvironment.getApplication();
        HiSceniroUtil.openSceneSetting(app, "assistantSetting");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneLinkageActivity.class.getName(), started.getComponent().getClassName());
        // From the application context the hub starts in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anUnknownApiOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(HiScenario.INSTANCE.invoke("openNoSuchPage", null, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
