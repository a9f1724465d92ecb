package com.huawei.hiscenario.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.huawei.hiscenario.create.SceneCreateJobTest.QUERY;
import static com.huawei.hiscenario.create.SceneCreateJobTest.headAdd;
import static com.huawei.hiscenario.create.SceneCreateJobTest.next;
import static com.huawei.hiscenario.create.SceneCreateJobTest.popupList;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.page.category.MainAbilityActivity;
import com.huawei.hiscenario.common.dialog.SceneEnableDialog;
import com.huawei.hiscenario.create.page.controlscene.AutoSceneSelectActivity;
import com.huawei.hiscenario.create.page.controlscene.ManualSceneSelectActivity;
import com.huawei.hiscenario.create.page.controlscene.SceneExecuteSelectActivity;
import com.huawei.hiscenario.create.view.RecyclerSwitch;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;
import localserver.ScenarioStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * "Run one of my scenes" on a new scene's action picker, with data sync at the store's default (on): "Control
 * scenes" lists the user's scene made through the app, and the scene picked is the new scene's action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ControlScenesTest {
    @Test
    public void aSceneMadeInTheAppIsListedToRunWithDataSyncOn() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        LocalCloud.put(QUERY + "#2/6", "[{\"label\":\"Scenes\",\"eName\":\"scenes\",\"bean\":[{\"id\":\"3\","
            + "\"eName\":\"actionControlScene\",\"label\":\"Run one of my scenes\",\"type\":\"2\",\"subType\":-1}]}]",
            "application/json");
        ScenarioCreator.create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Porch light on\",\"type\":1,"
            + "\"enabled\":true},\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{\"eventType\":"
            + "\"huawei.events.manualEvent\",\"eventId\":\"m\",\"title\":\"Tap\",\"enabled\":true,\"params\":{}}],"
            + "\"conditions\":[]},\"actions\":[],\"flowType\":\"manual\"}]}", ScenarioDetail.class), null,
            Collections.emptyList(), null);
        settle();
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();

        tap(main.findViewById(R.id.frameLayoutAdd));
        tap(rowOf(popupList(), "Manual scene"));
        SceneCreateActivity manual = next(ManualCreateActivity.class);
        tap(headAdd(manual.findViewById(R.id.rcv_create), 1));
        tap(rowOf(next(MainAbilityActivity.class).findViewById(R.id.rv_capability), "Run one of my scenes"));
        tap(next(SceneExecuteSelectActivity.class).findViewById(R.id.create_add_action_item_execute_manual_scene));
        tap(rowOf(next(ManualSceneSelectActivity.class).findViewById(R.id.recyclerView), "Porch light on"));

        rowOf(manual.findViewById(R.id.rcv_create), "Porch light on");
    }

    /**
     * An automatic scene's own switch on the main page shows what a tap saved (off, then on again); "Turn automatic
     * scenes on or off": the automatic scene picked, and the choice, are the new scene's row and card.
     */
    @Test
    public void anAutomaticSceneTurnedOffIsNamedInTheNewScene() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        LocalCloud.put(QUERY + "#2/6", "[{\"label\":\"Scenes\",\"eName\":\"scenes\",\"bean\":[{\"id\":\"3\","
            + "\"eName\":\"actionControlScene\",\"label\":\"Run one of my scenes\",\"type\":\"2\",\"subType\":-1}]}]",
            "application/json");
        ScenarioCreator.create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Porch at dusk\",\"type\":0,"
            + "\"enabled\":true},\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{\"eventType\":"
            + "\"events.huawei.time\",\"eventId\":\"t\",\"title\":\"At 19:00\",\"enabled\":true,\"params\":{}}],"
            + "\"conditions\":[]},\"actions\":[]}]}", ScenarioDetail.class), null, Collections.emptyList(), null);
        settle();
        HiscenarioMainActivity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();

        // its own switch on the main page, tapped: it shows off, as the store keeps it
        tap((View) duskSwitch(main).getParent());
        assertEquals(0, duskSwitch(main).thumbView.getTranslationX(), 0);
        assertFalse(ScenarioStore.kept().stream().map(kept -> kept.getAsJsonObject("scenarioCard"))
            .filter(kept -> kept.toString().contains("Porch at dusk")).findFirst().get().get("enabled").getAsBoolean());

        tap(main.findViewById(R.id.frameLayoutAdd));
        tap(rowOf(popupList(), "Manual scene"));
        SceneCreateActivity manual = next(ManualCreateActivity.class);
        tap(headAdd(manual.findViewById(R.id.rcv_create), 1));
        tap(rowOf(next(MainAbilityActivity.class).findViewById(R.id.rv_capability), "Run one of my scenes"));
        tap(next(SceneExecuteSelectActivity.class).findViewById(R.id.create_add_action_item_execute_auto_scene));
        AutoSceneSelectActivity picker = next(AutoSceneSelectActivity.class);
        tap(rowOf(picker.findViewById(R.id.recyclerView), "Porch at dusk"));
        SceneEnableDialog choice = (SceneEnableDialog) picker.getSupportFragmentManager().getFragments().get(0);
        tap(rowOf(choice.requireView().findViewById(R.id.recyclerView), "Turn off auto execution"));

        RecyclerView rows = manual.findViewById(R.id.rcv_create);
        View row = rowOf(rows, "Set automatic scene ");
        assertEquals(row, rowOf(rows, "Porch at dusk"));
        assertEquals(row, rowOf(rows, " Turn off auto execution"));
        tap(manual.rightButton);
        assertTrue(manual.isFinishing());

        HiscenarioMainActivity again = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        TextView card = rowOf(again.findViewById(R.id.recyclerView), "Set automatic scene ").findViewById(R.id.tv_actionDesc);
        assertTrue(shown(card));
        assertTrue(card.getText().toString(), card.getText().toString().matches("Set automatic scene .*Porch at dusk.* "
            + "Turn off auto execution"));

        // tapped again, the switch shows on; run, the new scene turns the automatic scene's run off: it shows off
        assertEquals(0, duskSwitch(again).thumbView.getTranslationX(), 0);
        tap((View) duskSwitch(again).getParent());
        assertTrue(duskSwitch(again).thumbView.getTranslationX() > 0);
        tap(rowOf(again.findViewById(R.id.recyclerView), "Set automatic scene ").findViewById(R.id.tv_text_area));
        tap(next(SceneDetailActivity.class).findViewById(R.id.button_confirm));
        assertEquals(0, duskSwitch(again).thumbView.getTranslationX(), 0);
    }

    /** The shown switch of the card titled "Porch at dusk". */
    private static RecyclerSwitch duskSwitch(HiscenarioMainActivity main) {
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "Porch at dusk".contentEquals(title.getText())) {
                RecyclerSwitch toggle = cards.getChildAt(i).findViewById(R.id.recycler_switch);
                assertTrue(shown(toggle));
                return toggle;
            }
        }
        throw new AssertionError("no card Porch at dusk");
    }
}
