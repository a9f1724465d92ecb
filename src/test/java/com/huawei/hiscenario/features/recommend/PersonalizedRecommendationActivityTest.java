package com.huawei.hiscenario.features.recommend;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personalized recommendation settings show the switch as the cloud keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizedRecommendationActivityTest {
    @Test
    public void aSwitchTurnedOffElsewhereShowsOffWithoutAsking() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        DataStore.getInstance().putString("personalizedRecommendSwitch", "ON");
        LocalCloud.put("/scenario-manager/v1/user/preference", "{\"switchValue\":\"OFF\"}", "application/json");
        PersonalizedRecommendationActivity page =
            Robolectric.buildActivity(PersonalizedRecommendationActivity.class).setup().get();
        settle();
        assertFalse(page.recommendSwitchItem.switchButton.isChecked());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
