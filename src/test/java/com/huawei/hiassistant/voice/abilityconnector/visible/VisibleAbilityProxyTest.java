package com.huawei.hiassistant.voice.abilityconnector.visible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job: the SDK starts the "visible" (what-you-see-you-can-say) ability. This machine has no visible
 * service, so the caller hears the init error, the ability stays uninitialised and commands answer
 * errorCode 1.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleAbilityProxyTest {
    @Test
    public void initWithoutVisibleServiceReportsErrorAndCommandsAreRefused() throws InterruptedException {
        List<String> heard = new ArrayList<>();
        VisibleAbilityProxy proxy = new VisibleAbilityProxy();
        proxy.registerCallback((VisibleAbilityInterface.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {VisibleAbilityInterface.Callback.class},
            (p, method, args) -> {
                heard.add(method.getName() + " " + Arrays.toString(args));
                return null;
            }));
        proxy.initVisible(new Bundle(), new ArrayList<>(), new Session());
        proxy.startVisible(new Bundle(), new Session());
        CountDownLatch done = new CountDownLatch(1);
        AbilityConnectorThread.VisibleAbility.THREAD.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);

        assertEquals(List.of("onError [-1, visible service unavailable]"), heard);
        assertFalse(proxy.isInitEngineFinished());
        assertEquals(1, proxy.execute(new Bundle()).getInt("errorCode"));
    }
}
