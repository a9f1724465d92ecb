package com.huawei.wisescenario.fragment.create.basecapability;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecuteFunctionFragmentTest {
    /**
     * The notification item of a page whose loaded detail has no notification action stays on the page, with no
     * editor opened, instead of crashing.
     */
    @Test
    public void notificationTapWithoutItsActionInTheDetailStaysOnThePage() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-manager/v3/ability/query#2/4/74", "{\"instance\":{\"actions\":[{\"actionType\":\"custom.action.reply\","
            + "\"actionId\":\"replyF96\",\"title\":\"Reply F96\",\"enabled\":true}]}}", "application/json");
        ExecuteSystemActivity page = Robolectric.buildActivity(ExecuteSystemActivity.class).setup().get();
        settle();

        tap(page.findViewById(R.id.rl_item_message));

        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
