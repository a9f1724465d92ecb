package com.huawei.hiscenario.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scene tapped in "my scenes" (MineCardLogic puts its json in "sceneJsonString"): the detail page stays open and
 * its DetailShowFragment lists the scene's trigger and action (a failing fragment view finished the page).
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
}
