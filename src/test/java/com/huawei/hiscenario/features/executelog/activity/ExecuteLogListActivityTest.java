package com.huawei.hiscenario.features.executelog.activity;

import static com.huawei.hiscenario.create.SceneCreateJobTest.cardOpening;
import static com.huawei.hiscenario.create.SceneCreateJobTest.next;
import static com.huawei.hiscenario.create.SceneCreateJobTest.popupList;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A signed-in user runs a scene from its detail page, then opens the execution log from the main page's "more"
 * menu: the log lists the run under the scene's name (the scenario engine reports its runs to the cloud's log).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExecuteLogListActivityTest {
    @Test
    public void aRunIsInTheLogOpenedFromTheMainPagesMoreMenu() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        String json = "{\"scenarioCard\":{\"title\":\"Good night\",\"type\":1,\"enabled\":true},\"flow\":[{\"enabled\":true,"
            + "\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"m\",\"title\":\"Tap\","
            + "\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[{\"actionType\":\"a.light\",\"actionId\":"
            + "\"a.light\",\"title\":\"Lights off\",\"input\":[],\"enabled\":true}],\"flowType\":\"manual\"}]}";
        ScenarioCreator.create(GsonUtils.fromJson(json, ScenarioDetail.class), null, Collections.emptyList(), null);
        settle();
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(cardOpening(main.findViewById(R.id.recyclerView)));
        SceneDetailActivity detail = next(SceneDetailActivity.class);
        tap(detail.findViewById(R.id.button_confirm));

        tap(main.findViewById(R.id.frameLayoutMore));
        tap(rowOf(popupList(), "Execution log"));
        ExecuteLogListActivity log = next(ExecuteLogListActivity.class);
        assertEquals("Execution log", ((TextView) log.findViewById(R.id.hiscenario_tv_title)).getText().toString());
        rowOf(log.findViewById(R.id.fragment_device_log_list_elv), "Good night");
    }

    /** Runs after the case above (its scene stays in the cloud of this JVM), so it finds its own scene by name. */
    @Test
    public void theEarlierOfTwoRunsOnADayOpensTheScene() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        String json = "{\"scenarioCard\":{\"title\":\"Bedtime\",\"type\":1,\"enabled\":true},\"flow\":[{\"enabled\":true,"
            + "\"trigger\":{\"events\":[{\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"m\",\"title\":\"Tap\","
            + "\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[{\"actionType\":\"a.light\",\"actionId\":"
            + "\"a.light\",\"title\":\"Lights off\",\"input\":[],\"enabled\":true}],\"flowType\":\"manual\"}]}";
        ScenarioCreator.create(GsonUtils.fromJson(json, ScenarioDetail.class), null, Collections.emptyList(), null);
        settle();
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        tap(rowOf(main.findViewById(R.id.recyclerView), "Bedtime").findViewById(R.id.tv_text_area));
        SceneDetailActivity detail = next(SceneDetailActivity.class);
        tap(detail.findViewById(R.id.button_confirm));
        tap(detail.findViewById(R.id.button_confirm));

        tap(main.findViewById(R.id.frameLayoutMore));
        tap(rowOf(popupList(), "Execution log"));
        ViewGroup list = next(ExecuteLogListActivity.class).findViewById(R.id.fragment_device_log_list_elv);
        // the day's runs of the scene, the later first
        List<View> runs = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.hiscenario_log_item_title);
            if (title != null && "Bedtime".contentEquals(title.getText())) {
                runs.add(list.getChildAt(i));
            }
        }
        assertEquals(2, runs.size());
        tap(runs.get(1));
        next(SceneDetailActivity.class);
    }
}
