package com.huawei.hiscenario.create.helper;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A composite action split into one action per picked value, its title rewritten as placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSplitHelperTest {
    /** Without an on/off action, the picked value's placeholder closes before the title's trailing text. */
    @Test
    public void theValueIsClosedBeforeTheTrailingText() {
        String title = "${t:ui.x:a} then ${b} end";
        String action = "{\"title\":\"" + title
            + "\",\"actions\":[{\"title\":\"${t:ui.x:v}\",\"capabilityId\":\"c\"}]}";

        String split = new ActionSplitHelper().actionTitleWithoutOnOff(Collections.singletonList("v"), title,
            JsonParser.parseString(action).getAsJsonObject(), false).get("title").getAsString();
        assertEquals("${actions[capabilityId|c].t:ui.huawei.selectIoTDeviceAbilities:=v} then ${b", split);
    }
}
