package com.huawei.vassistant.callassistant;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * During an answered call the recognizer rejects a request; the controller acts on the reason the reject carries.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantControllerTest {
    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        VoiceSession.setCallAssistantRunning(true);
    }

    @After
    public void tearDown() {
        VoiceSession.setCallAssistantRunning(false);
        VoiceSession.setCallAssistantAutoAnswer(false);
    }

    @Test
    public void aRejectWithoutAReasonIsIgnoredAndAutoAnswerGoesOn() {
        VoiceSession.setCallAssistantAutoAnswer(true);
        UiPayload payload = new UiPayload();
        payload.setIntent(new Intent());
        CallAssistantController.getInstance().messageConsumer.dispatch(VaEvent.REJECT_RECOGNIZE.type(),
            new VaMessage(VaEvent.REJECT_RECOGNIZE, payload));
        assertTrue(VoiceSession.isCallAssistantAutoAnswer());
    }
}
