package com.huawei.hiscenario.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.page.ability.voice.VoiceCommonSkillActivity;
import com.huawei.hiscenario.create.page.category.MainAbilityActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene made on the create page, as a caller hands it over (its trigger, no name yet): the action head's add button
 * opens the action picker, an action is picked on its own page, the check button asks for a name (OK stays off while
 * it is empty), and the named scene is saved to the scenario cloud (the loopback's store) and listed on the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneCreateJobTest {
    private static final String SCENE = "{\"scenarioCard\":{\"scenarioCardId\":\"\",\"title\":\"\",\"type\":0,"
        + "\"enabled\":true,\"settings\":{\"quickMenu\":1}},\"flow\":[{\"enabled\":true,\"trigger\":{\"events\":[{"
        + "\"eventType\":\"huawei.events.manualEvent\",\"eventId\":\"huawei.events.manualEvent\",\"title\":\"Tap\","
        + "\"enabled\":true,\"params\":{}}],\"conditions\":[]},\"actions\":[],\"flowType\":\"manual\"}]}";

    @Test
    public void aSceneMadeAndNamedOnTheCreatePageIsListed() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-manager/v3/ability/query", "[{\"label\":\"Assistant\",\"eName\":\"assistant\",\"bean\":"
            + "[{\"id\":\"2\",\"eName\":\"actionToXiaoyi\",\"label\":\"Ask the assistant\",\"type\":\"2\",\"subType\":-1}]}]",
            "application/json");
        LocalCloud.put("/scenario-manager/v1/scenarios/cloud-inquiry", "{\"data\":[]}", "application/json");
        ManualCreateActivity create = Robolectric.buildActivity(ManualCreateActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ManualCreateActivity.class).putExtra("sceneJson", SCENE))
            .setup().get();
        settle();
        RecyclerView rows = create.findViewById(R.id.rcv_create);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.iv_head_add).performClick();
        MainAbilityActivity picker = next(MainAbilityActivity.class);
        RecyclerView capabilities = picker.findViewById(R.id.rv_capability);
        capabilities.getChildAt(1).performClick();
        VoiceCommonSkillActivity action = next(VoiceCommonSkillActivity.class);
        ((TextView) action.findViewById(R.id.edit_skill)).setText("open the gallery");
        ((GeneralTitleView) action.findViewById(R.id.baseGeneralTitleView)).getRightImageButton().performClick();
        settle();

        create.rightButton.performClick();
        settle();
        EditDlg naming = (EditDlg) create.getSupportFragmentManager().findFragmentByTag(EditDlg.class.getName());
        View ok = naming.requireView().findViewById(R.id.iv_confirm);
        assertFalse(ok.isEnabled());
        ((TextView) naming.requireView().findViewById(R.id.edit_text)).setText("Gallery time");
        ok.performClick();
        settle();
        assertTrue(create.isFinishing());

        Activity main = Robolectric.buildActivity(HiscenarioMainActivity.class).setup().get();
        settle();
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertTrue(titles.toString(), titles.contains("Gallery time"));
    }

    /** The activity of the app started last, on screen, as Android brings it on top. */
    private static <T extends FragmentActivity> T next(Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return page;
    }

    /** Lets the loopback's answers, which come on other threads, reach the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
