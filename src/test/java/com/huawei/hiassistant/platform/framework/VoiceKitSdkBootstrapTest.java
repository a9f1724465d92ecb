package com.huawei.hiassistant.platform.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job: the app creates the SDK. VoiceKitSdk.create loads VoiceKitSdkBootstrap by name, the core modules start,
 * and the listener hears "created" with the SDK; a second create is refused with code 1.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitSdkBootstrapTest {
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    private final VoiceKitSdkListener listener = new VoiceKitSdkListener() {
        @Override
        public void onInit(VoiceKitSdk sdk) {
            heard.add(sdk);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            heard.add(errorCode);
        }
    };

    private final Intent intent = new Intent().putExtra("authAk", "ak").putExtra("authSk", "sk")
            .putExtra("sessionId", "session-1");

    @Test
    public void createStartsTheCoreAndHandsTheSdkToTheListener() throws Exception {
        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), intent, listener);
        Object sdk = heard.poll(5, TimeUnit.SECONDS);
        assertTrue(sdk instanceof VoiceKitSdk);
        assertEquals("session-1", BusinessFlowId.getInstance().getSessionId());
        assertTrue(ModuleInstanceFactory.State.platformState().isSdkCreated());

        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), intent, listener);
        assertEquals(1, heard.poll(2, TimeUnit.SECONDS));
        ((VoiceKitSdk) sdk).release();
    }

    /**
     * Release tears the modules down (app exit); the next create builds them again and hands out a new SDK.
     */
    @Test
    public void releasedSdkCanBeCreatedAgain() throws Exception {
        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), intent, listener);
        Object first = heard.poll(5, TimeUnit.SECONDS);
        ((VoiceKitSdk) first).release();

        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), intent, listener);
        Object second = heard.poll(5, TimeUnit.SECONDS);
        assertTrue(second instanceof VoiceKitSdk);
        assertNotSame(first, second);
        ((VoiceKitSdk) second).release();
    }
}
