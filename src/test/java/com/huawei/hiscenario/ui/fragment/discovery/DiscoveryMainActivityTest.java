package com.huawei.hiscenario.ui.fragment.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discovery page on its own (DiscoveryMainActivity.openFromParams): its fragment is the discovery page, whose
 * card list and refresh word are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMainActivityTest {
    @Test
    public void theDiscoveryPageIsOnScreen() {
        HiSceniroUtil.initHiScenario();
        Activity page = Robolectric.setupActivity(DiscoveryMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.findViewById(R.id.recycler).isShown());
        assertTrue(page.findViewById(R.id.tv_click_refresh).isShown());
    }
}
