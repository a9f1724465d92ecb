package com.huawei.hiscenario.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The assistant's settings open the scene module's linkage hub (data sync, my scenes, log, permissions)
 * through the module's invoke table; its rows show their names and open their pages.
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

        HiSceniroUtil.initHiScenario();
        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View log = hub.findViewById(R.id.rl_execution_log);
        TextView name = (TextView) ((ViewGroup) log).getChildAt(0);
        assertEquals("Execution log", name.getText().toString());
        assertTrue(name.isShown() && name.getWidth() > 0 && name.getHeight() > 0 && log.getHeight() > 0);
        log.performClick();
        assertEquals(ExecuteLogListActivity.class.getName(),
            shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownApiOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(HiScenario.INSTANCE.invoke("openNoSuchPage", null, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
