package com.huawei.hiscenario.detail.helper;

import static org.junit.Assert.assertEquals;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A title's bubble values are rewritten in place: the app list goes into the app bubble alone, and a value picked
 * for the second of two like bubbles goes into the second.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleParamUtilTest {
    @Test
    public void thePickedAppGoesIntoTheAppBubbleOnly() {
        ScenarioDetail scene = GsonUtils.fromJson("{\"flow\":[{\"actions\":[{\"title\":\"Open ${app:ui.huawei.selectApps="
            + "Some apps} at ${v:ui.huawei.volume=Loud}\",\"titleParams\":{\"ui.huawei.selectApps\":[{\"text\":\"Mail\"}]}}]}]}",
            ScenarioDetail.class);
        TitleParamUtil.checkAppBubbleIdAction(scene);
        assertEquals("Open ${app:ui.huawei.selectApps=Mail} at ${v:ui.huawei.volume=Loud}",
            scene.getFlow().get(0).getActions().get(0).getTitle());
    }

    @Test
    public void theSecondOfTwoLikeBubblesTakesItsNewValue() {
        assertEquals("Say ${t:ui.huawei.input=Hi} then ${t:ui.huawei.input=Bye}",
            TitleParamUtil.getNewTitle("Say ${t:ui.huawei.input=Hi} then ${t:ui.huawei.input=Hi}", "Bye",
                "ui.huawei.input", 1));
    }
}
