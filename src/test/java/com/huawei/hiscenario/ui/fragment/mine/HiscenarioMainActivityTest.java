package com.huawei.hiscenario.ui.fragment.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "My scenes" of the linkage hub (SceneLinkageActivity's rl_my_scene): the page builds its tab and pager once
 * the scenario fragment's view exists, and the pager holds the mine page.
 */
@RunWith(RobolectricTestRunner.class)
public class HiscenarioMainActivityTest {
    @Test
    public void theMyScenesPageShowsItsMinePage() {
        HiSceniroUtil.initHiScenario();
        Activity page = Robolectric.setupActivity(HiscenarioMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        View mine = page.findViewById(R.id.mine_fragment);
        assertNotNull(mine);
        assertTrue(mine.isShown());
    }
}
