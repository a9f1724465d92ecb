package com.huawei.wisescenario.fullhouse.view;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A whole-house scene opened from discovery (its json in "sceneJsonString"): the page stays open with the scene's
 * name as its title and its Add button (its update dialogs are built as it opens).
 */
@RunWith(RobolectricTestRunner.class)
public class AiSceneDiscoveryActivityTest {
    @Test
    public void aWholeHouseSceneShowsItsNameAndAddButton() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiSceneDiscoveryActivity.class)
            .putExtra("sceneJsonString", "{\"scenarioCard\":{\"title\":\"Whole house\",\"type\":1},\"flow\":[]}");
        AiSceneDiscoveryActivity page = Robolectric.buildActivity(AiSceneDiscoveryActivity.class, intent).setup().get();
        settle();
        assertFalse(page.isFinishing());
        TextView title = page.findViewById(R.id.hiscenario_tv_title);
        assertEquals("Whole house", title.getText().toString());
        assertTrue(shown(title));
        TextView add = page.findViewById(R.id.marketPageAddScene);
        assertEquals("Add to my scenes", add.getText().toString());
        assertTrue(shown(add) && add.isEnabled());
    }

    @Test
    public void aSceneWhoseIdIsOnlyPartOfAnAddedIdIsNotShownAsAdded() {
        HiSceniroUtil.initHiScenario();
        MineViewModel.templateIds = "112,";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiSceneDiscoveryActivity.class)
                .putExtra("sceneJsonString", "{\"scenarioCard\":{\"scenarioCardId\":\"12\",\"title\":\"Hall\",\"type\":1},\"flow\":[]}");
            AiSceneDiscoveryActivity page = Robolectric.buildActivity(AiSceneDiscoveryActivity.class, intent).setup().get();
            TextView add = page.findViewById(R.id.marketPageAddScene);
            assertEquals("Add to my scenes", add.getText().toString());
        } finally {
            MineViewModel.templateIds = null;
        }
    }
}
