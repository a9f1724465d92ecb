package com.huawei.vassistant.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.huawei.bottomfragment.BottomSwitcherImpl;
import com.huawei.vassistant.fusion.viewsentrance.user.UserFragment;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.fusion.MainProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The fused home screen: with the privacy statement agreed it shows the bottom tabs and the home
 * tab, switches tabs from the bottom bar and accepts only its own deep link; without it, it hands
 * over to the main process screen.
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

        // A tap within the fast-click interval of the last one is ignored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new BottomSwitcherImpl(activity).switchToMe();
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragment_main && fragment.isVisible()) {
                shown = fragment;
            }
        }
        assertTrue(shown instanceof UserFragment);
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
