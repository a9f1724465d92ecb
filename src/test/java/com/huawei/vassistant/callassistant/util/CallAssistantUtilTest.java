package com.huawei.vassistant.callassistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.bean.TogglePreferenceBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Which kinds of incoming call the assistant answers on its own: the stored choice keeps its on/off states and gets
 * the type names back; nothing or garbage stored gives every type, all on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantUtilTest {
    @Test
    public void storedHarassChoicesGetTheirNamesAndGarbageFallsBackToAllTypes() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        String[] names = RuntimeEnvironment.getApplication().getResources()
            .getStringArray(com.huawei.vassistant.callassistant.R.array.auto_answer_type);

        List<TogglePreferenceBean> defaults = CallAssistantUtil.getHarassBeans();
        assertEquals(names.length, defaults.size());
        assertEquals(names[0], defaults.get(0).getType());
        assertEquals(1, defaults.get(0).getNum());

        AppManager.BaseStorage.SECURE_KV.set("allow_prevent_harass_call_type",
            "[{\"num\":2,\"enabled\":false}]");
        List<TogglePreferenceBean> stored = CallAssistantUtil.getHarassBeans();
        assertEquals(1, stored.size());
        assertEquals(names[1], stored.get(0).getType());
        assertFalse(stored.get(0).isEnabled());

        AppManager.BaseStorage.SECURE_KV.set("allow_prevent_harass_call_type", "[]");
        assertEquals(names.length, CallAssistantUtil.getHarassBeans().size());
    }
}
