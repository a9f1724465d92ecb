package com.huawei.vassistant.contentsensor;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentSensorUtilTest {
    @Test
    public void commandsWithoutBundleAreSubmitted() {
        VassistantProcessManager.getInstance().activityResumed(new ComponentName("p", "p.Main"), 1);
        List<String> msgs = new ArrayList<>();
        ContentSensorUtil.doActionWithCommand(new JSONArray().put("x"), null,
            (code, index, msg) -> msgs.add(msg), false);
        assertEquals(Collections.singletonList("x"), msgs);
    }
}
