package com.huawei.hiscenario.create.page.category;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.huawei.hiscenario.core.R;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The action picker opened for the first time (nothing stored yet) asks the cloud for its capabilities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MainAbilityActivityTest {
    @Test
    public void theProgressGoesWhenTheCloudHasNoCapabilities() throws InterruptedException {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-manager/v3/ability/query#2/6", "[]", "application/json");
        MainAbilityActivity page = Robolectric.buildActivity(MainAbilityActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), MainAbilityActivity.class).putExtra("ecaType", 2))
            .setup().get();
        settle();

        assertFalse(page.findViewById(R.id.progress_layout).isShown());
    }
}
