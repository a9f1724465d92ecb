package com.huawei.hiscenario.ui.fragment.discovery.search;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search page: a typed keyword is searched and the market's matching scenes are listed, one card each.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioSearchActivityTest {
    @Test
    public void aSearchListsTheMatchingScenes() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-market/v1/search",
            "{\"hasMore\":false,\"scenarios\":[{\"templateId\":7,\"title\":\"Back home\"}]}", "application/json");
        ScenarioSearchActivity page = Robolectric.setupActivity(ScenarioSearchActivity.class);
        settle();
        ((EditText) page.findViewById(R.id.search_src_text)).setText("home");
        page.findViewById(R.id.rlv_search).performClick();
        settle();
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.recyclerView)).getChildCount());
    }
}
