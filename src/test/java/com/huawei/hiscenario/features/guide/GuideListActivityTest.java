package com.huawei.hiscenario.features.guide;

import static com.huawei.hiscenario.create.SceneCreateJobTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The shop guide a scene's promotion bubble opens: titled by the promotion, it asks the shop for the products of
 * the bubble's category.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideListActivityTest {
    @Test
    public void theCategorysProductIdsAreAskedForWhenTheyEndInASpace() throws InterruptedException {
        HiSceniroUtil.initHiScenario();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideListActivity.class)
            .putExtra("extra_vmall_search_key", "Smart lamp")
            .putExtra("only_type_category", "prodIds [A1,B2] ");
        GuideListActivity page = Robolectric.buildActivity(GuideListActivity.class, intent).setup().get();
        settle();
        assertEquals("Smart lamp", ((TextView) page.findViewById(R.id.hiscenario_tv_title)).getText().toString());
        List<String> asked = LocalCloud.received("/scenario-market/v1/vmall/products");
        assertFalse(asked.isEmpty());
        for (String each : asked) {
            assertTrue(each, each.contains("\"hilinkCodeList\":[\"A1\",\"B2\"]"));
        }
    }
}
