package com.huawei.hiscenario.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user edits a manual scene: the create list shows its tap trigger and its actions as create rows (an
 * action whose title holds a parameter too), the rows the page's drag rules move.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualCreateActivityTest {
    private static final String SCENE = "{\"scenarioCard\":{\"scenarioCardId\":\"\",\"title\":\"Home\",\"type\":0},"
        + "\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\","
        + "\"eventId\":\"huawei.events.manualEvent\",\"title\":\"Tap\",\"enabled\":true,\"params\":{}}],\"conditions\":[]},"
        + "\"actions\":[{\"actionType\":\"a.light\",\"actionId\":\"a.light\",\"title\":\"Light on\",\"input\":[],\"enabled\":true},"
        + "{\"actionType\":\"a.play\",\"actionId\":\"a.play\",\"title\":\"Play ${song}\",\"input\":[],\"enabled\":true}],"
        + "\"flowType\":\"manual\"}]}";

    @Test
    public void theSceneShowsAsCreateRows() {
        HiSceniroUtil.initHiScenario();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualCreateActivity.class).putExtra("sceneJson", SCENE);
        ManualCreateActivity page = Robolectric.buildActivity(ManualCreateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        List<Integer> types = new ArrayList<>();
        for (ShowData row : page.sceneFragment.createState.showDataList) {
            types.add(row.getItemType());
        }
        assertEquals(List.of(ShowData.TYPE_TRIGGER_HEAD, ShowData.TYPE_CREATE_TRIGGER, ShowData.TYPE_ACTION_HEAD,
            ShowData.TYPE_CREATE_ACTION, ShowData.TYPE_CREATE_ACTION), types);
    }
}
