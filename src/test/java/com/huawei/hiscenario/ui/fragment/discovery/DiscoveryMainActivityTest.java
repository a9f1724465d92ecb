package com.huawei.hiscenario.ui.fragment.discovery;

import static com.huawei.hiscenario.create.SceneCreateJobTest.rowOf;
import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;

import android.app.Activity;
import android.view.ViewGroup;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discovery page on its own (DiscoveryMainActivity.openFromParams): its fragment is the discovery page, whose
 * card list shows the scenes of the market's layout (a tab of cards, and a ranking: tab 416).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMainActivityTest {
    @Test
    public void theDiscoveryPageShowsTheMarketsScenes() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        String layout = "{\"layoutId\":1,\"parallelTabs\":[{\"tabInfoList\":[{\"tabName\":\"For you\",\"tabId\":3,"
            + "\"tabType\":\"HORIZONTAL_TYPE\",\"cardInfoList\":[{\"templateId\":7,\"title\":\"Back home\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]}]},"
            + "{\"tabInfoList\":[{\"tabName\":\"Top rated\",\"tabId\":416,\"tabType\":\"RANK_TYPE\",\"showMore\":true,"
            + "\"cardInfoList\":[{\"templateId\":8,\"title\":\"Wake up\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]}]}]}";
        LocalCloud.put("/scenario-market/v0/layout/query", layout, "application/json");
        LocalCloud.put("/scenario-market/v2/layout/query", layout, "application/json");
        Activity page = Robolectric.setupActivity(DiscoveryMainActivity.class);
        settle();
        rowOf((ViewGroup) page.findViewById(R.id.recycler), "Back home");
        rowOf((ViewGroup) page.findViewById(R.id.recycler), "Wake up");
    }

    /** A tab group with no tabs, or with a tab type the page has no row for, shows nothing and the rest still shows. */
    @Test
    public void aGroupWithoutARowTypeLeavesTheOtherScenesShown() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        String layout = "{\"layoutId\":1,\"parallelTabs\":[{\"tabInfoList\":[]},{\"tabInfoList\":[{\"tabName\":\"News\","
            + "\"tabId\":5,\"tabType\":\"OTHER_TYPE\"}]},{\"tabInfoList\":[{\"tabName\":\"For you\",\"tabId\":3,"
            + "\"tabType\":\"HORIZONTAL_TYPE\",\"cardInfoList\":[{\"templateId\":7,\"title\":\"Back home\",\"viewType\":\"HALF_BG_COLOR_VIEW\"}]}]}]}";
        LocalCloud.put("/scenario-market/v0/layout/query", layout, "application/json");
        LocalCloud.put("/scenario-market/v2/layout/query", layout, "application/json");
        Activity page = Robolectric.setupActivity(DiscoveryMainActivity.class);
        settle();
        rowOf((ViewGroup) page.findViewById(R.id.recycler), "Back home");
    }
}
