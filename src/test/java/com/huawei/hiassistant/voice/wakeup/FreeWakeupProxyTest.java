package com.huawei.hiassistant.voice.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Job: the SDK starts free wake-up (no wake word). The phone's free-wakeup ASR and NLU engines are
 * absent here, so the app hears that the service is gone, audio is dropped, and recycling is
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWakeupProxyTest {
    @Test
    public void withoutEnginesInitNeverFinishesAndRecycleIsReported() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        FreeWakeupProxy proxy = new FreeWakeupProxy();
        proxy.registerCallback((WakeupAbilityInterface.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {WakeupAbilityInterface.Callback.class}, (p, method, args) -> {
                heard.add(method.getName());
                return null;
            }));
        proxy.initWakeupEngine(new Intent().putExtra("wakeup_self_record", true));
        proxy.writeAudio(new byte[640]);
        assertFalse(proxy.isInitEngineFinished());
        proxy.recycleWakeupEngine();

        assertEquals(List.of("onServiceDisconnected", "onServiceDisconnected", "onRecycleWakeupEngine"), heard);
    }
}
