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

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.SceneLinkageActivity;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The assistant's settings open the scene module's linkage hub (data sync, my scenes, log, permissions)
 * through the module's invoke table; its "My skills" row opens the mine page with the scenes the cloud keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLinkageActivityTest {
    @Test
    public void theAssistantSettingsOpenTheSceneLinkageHub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HwIdAccounts.signIn(app, "ann@example.com");
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        HiSceniroUtil.initHiScenario();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Back home\",\"type\":1},"
            + "\"flow\":[]}", ScenarioDetail.class)).execute();
        HiSceniroUtil.openSceneSetting(app, "assistantSetting");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneLinkageActivity.class.getName(), started.getComponent().getClassName());
        // From the application context the hub starts in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity hub = Robolectric.buildActivity(SceneLinkageActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View skills = hub.findViewById(R.id.rl_my_scene);
        TextView name = (TextView) ((ViewGroup) skills).getChildAt(0);
        assertEquals("My skills", name.getText().toString());
        assertTrue(name.isShown() && name.getWidth() > 0 && name.getHeight() > 0 && skills.getHeight() > 0);
        skills.performClick();
        for (int i = 0; i < 30 && shadowOf(hub).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Intent mine = shadowOf(hub).getNextStartedActivity();
        assertEquals(HiscenarioMainActivity.class.getName(), mine.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HiscenarioMainActivity.class, mine).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView cards = page.findViewById(R.id.recyclerView);
        boolean shown = false;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            shown |= title != null && "Back home".contentEquals(title.getText()) && title.isShown();
        }
        assertTrue(shown);
    }

    @Test
    public void anUnknownApiOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(HiScenario.INSTANCE.invoke("openNoSuchPage", null, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
