package com.huawei.hiscenario.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static com.huawei.hiscenario.create.SceneCreateJobTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

    /** Once the cloud's scenes have loaded, the mine page shows them as cards. */
    @Test
    public void theMinePageShowsTheScenesTheCloudHolds() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        NetworkService.proxy().create(GsonUtils.fromJson("{\"scenarioCard\":{\"title\":\"Back home\",\"type\":1},"
            + "\"flow\":[]}", ScenarioDetail.class)).execute();
        Activity page = Robolectric.setupActivity(HiscenarioMainActivity.class);
        settle();
        RecyclerView cards = page.findViewById(R.id.mine_fragment).findViewById(R.id.recyclerView);
        assertTrue(shown(rowOf(cards, "Back home")));
    }

    /** A reload asked for once runs on the next resume only: offline, its toast shows once, not on every resume. */
    @Test
    public void aReloadAskedForOnceRunsOnTheNextResumeOnly() throws Exception {
        HwIdAccounts.signIn(RuntimeEnvironment.getApplication(), "ann@example.com");
        HiSceniroUtil.initHiScenario();
        ActivityController<HiscenarioMainActivity> page = Robolectric.buildActivity(HiscenarioMainActivity.class).setup();
        settle();
        shadowOf(page.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MineFragment.reloadInstance();
        page.pause().resume();
        settle();
        assertEquals(page.get().getString(R.string.hiscenario_network_no), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();

        page.pause().resume();
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
