package com.huawei.vassistant.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.fusion.MainProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fused home screen: with the privacy statement agreed it shows the bottom tabs and the home
 * tab and accepts only its own deep link; without it, it hands over to the main process screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionAssistantMainActivityTest {
    @Test
    public void agreedShowsTheTabsAndAcceptsOnlyItsDeepLink() {
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "true");
        FusionAssistantMainActivity activity =
            Robolectric.buildActivity(FusionAssistantMainActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.getBottomFragment());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main));
        assertTrue(activity.isFusionMainPageLink("hw://vassistant/fusionMainPage"));
        assertFalse(activity.isFusionMainPageLink("hw://vassistant/other"));
        assertFalse(activity.isFusionMainPageLink(""));
    }

    @Test
    public void notAgreedHandsOverToTheMainProcessScreen() {
        AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_on", "false");
        FusionAssistantMainActivity activity =
            Robolectric.buildActivity(FusionAssistantMainActivity.class).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(MainProcessActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
