package com.huawei.hiscenario.discovery.allskills;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The all-skills page: it waits for the market's skill tabs and offers a retry when none come.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryAllSkillsActivityTest {
    @Test
    public void anAnswerWithoutSkillTabsOffersTheRetry() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v1/layout/0/skills", "{\"horizontalTabs\":[]}", "application/json");
        DiscoveryAllSkillsActivity page = Robolectric.setupActivity(DiscoveryAllSkillsActivity.class);
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView).getVisibility());
    }
}
