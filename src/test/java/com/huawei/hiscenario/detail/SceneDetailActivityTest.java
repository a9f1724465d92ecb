package com.huawei.hiscenario.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * A scene tapped in "my scenes" (MineCardLogic puts its json in "sceneJsonString"): the detail page stays open and
 * its DetailShowFragment lists the scene's trigger and action (a failing fragment view finished the page). A scene
 * saved to the scenario cloud and listed on the main page opens there and runs through the scenario engine; opened as
 * running while the engine has it stopped, the page offers the run button again.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailActivityTest {
    @Test
    public void aSceneOpensItsDetailPage() {
        HiSceniroUtil.initHiScenario();
        String json = "{\"scenarioCard\":{\"scenarioCardId\":\"\",\"title\":\"Home\",\"type\":0},\"flow\":[{\"enabled\":true,"
            + "\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"huawei.events.manualEvent\","
            + "\"title\":\"Tap\",\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[{\"actionType\":\"a.light\","
            + "\"actionId\":\"a.light\",\"title\":\"Light on\",\"input\":[],\"enabled\":true}],\"flowType\":\"manual\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
            .putExtra("sceneJsonString", json);
        SceneDetailActivity page = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        RecyclerView rows = page.findViewById(R.id.flt_action).findViewById(R.id.rcv_action);
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aListedSceneRunsFromItsDetailPage() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        String json = "{\"scenarioCard\":{\"title\":\"Good night\",\"type\":1,\"enabled\":true},\"flow\":[{\"enabled\":true,"
            + "\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"m\",\"title\":\"Tap\","
            + "\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[{\"actionType\":\"a.light\",\"actionId\":"
            + "\"a.light\",\"title\":\"Lights off\",\"input\":[],\"enabled\":true}],\"flowType\":\"manual\"}]}";
        ScenarioCreator.create(GsonUtils.fromJson(json, ScenarioDetail.class), null, Collections.emptyList(), null);
        settle();
        Activity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "Good night".contentEquals(title.getText())) {
                cards.getChildAt(i).findViewById(R.id.tv_text_area).performClick();
            }
        }
        settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneDetailActivity page = Robolectric.buildActivity(SceneDetailActivity.class, opened).setup().get();
        settle();
        TextView execute = page.findViewById(R.id.button_confirm);
        execute.performClick();
        settle();
        assertEquals(page.getString(R.string.hiscenario_execute_success), ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(R.string.hiscenario_execute), execute.getText().toString());
    }

    @Test
    public void aPageOpenedAsRunningOffersTheRunButtonWhenTheSceneHasStopped() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        String json = "{\"scenarioCard\":{\"title\":\"Wake up\",\"type\":1,\"enabled\":true},\"flow\":[{\"enabled\":true,"
            + "\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"m\",\"title\":\"Tap\","
            + "\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[{\"actionType\":\"a.light\",\"actionId\":"
            + "\"a.light\",\"title\":\"Lights on\",\"input\":[],\"enabled\":true}],\"flowType\":\"manual\"}]}";
        ScenarioCreator.create(GsonUtils.fromJson(json, ScenarioDetail.class), null, Collections.emptyList(), null);
        settle();
        Activity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "Wake up".contentEquals(title.getText())) {
                cards.getChildAt(i).findViewById(R.id.tv_text_area).performClick();
            }
        }
        settle();
        // The card was last seen running; the engine reports the scene stopped.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
            .putExtra("scene_execute_status", ExecuteStatus.RUNNING);
        SceneDetailActivity page = Robolectric.buildActivity(SceneDetailActivity.class, opened).setup().get();
        settle();
        TextView execute = page.findViewById(R.id.button_confirm);
        assertEquals(page.getString(R.string.hiscenario_execute), execute.getText().toString());
        assertTrue(execute.isEnabled());
    }

    @Test
    public void aVoiceCommandResultForASceneWithoutFlowsLeavesThePageOpen() {
        HiSceniroUtil.initHiScenario();
        String json = "{\"scenarioCard\":{\"scenarioCardId\":\"\",\"title\":\"Home\",\"type\":0},\"flow\":[]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailActivity.class)
            .putExtra("sceneJsonString", json);
        SceneDetailActivity page = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.onActivityResultImpl(0, 101, new SafeIntent(new Intent().putExtra("keyWords", new String[] {"home"})));
        assertFalse(page.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
