package com.huawei.hiassistant.platform.framework.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;

import com.huawei.common.service.SubscribeDecisionListener;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.framework.service.handle.ServiceEventHandler;
import com.huawei.ziri.service.VoiceKitServerInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job: another app hands the voice kit service an intent (callVoice, or a decision result through
 * ActiveService); the service passes it to the app's CallServiceListener, asking for the SDK first.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitServiceTest {
    private final List<String> toApp = new ArrayList<>();

    @Before
    public void listen() {
        ServiceEventHandler.getInstance().handleEngineError();
        IAssistantConfig.getInstance().setCallServiceListener(new CallServiceListener() {
            @Override
            public void onCreateSdk() {
                toApp.add("createSdk");
            }

            @Override
            public void onCallService(Intent msg) {
                toApp.add(msg.getAction() != null ? msg.getAction() : msg.getStringExtra("message"));
            }
        });
    }

    @Test
    public void callVoiceAsksForTheSdkThenHandsIntentsOnInOrder() throws Exception {
        ModuleInstanceFactory.State.platformState().setSdkCreated(false);
        IBinder binder = Robolectric.setupService(VoiceKitService.class).onBind(new Intent());
        VoiceKitServerInterface service = (VoiceKitServerInterface) binder;
        service.callVoice(new Intent("play"));
        ModuleInstanceFactory.State.platformState().setSdkCreated(true);
        service.callVoice(new Intent("next"));
        service.callVoice(null);

        assertEquals(List.of("createSdk", "play"), toApp);
    }

    @Test
    public void decisionResultIsForwardedOnlyAsAString() throws Exception {
        ModuleInstanceFactory.State.platformState().setSdkCreated(true);
        SubscribeDecisionListener listener = (SubscribeDecisionListener)
            Robolectric.setupService(ActiveService.class).onBind(new Intent());
        listener.onNotify("t", null);
        listener.onNotify("t", Collections.singletonMap("response", 1));
        listener.onNotify("t", Collections.singletonMap("response", "{\"play\":1}"));

        assertEquals(List.of("{\"play\":1}"), toApp);
    }
}
