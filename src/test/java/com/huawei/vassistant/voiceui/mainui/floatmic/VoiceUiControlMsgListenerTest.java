package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertFalse;

import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the voice window's control messages (VoiceUiControlMsgListenerBase.handleControlContent).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceUiControlMsgListenerTest {
    @Test
    public void aNewSessionInAnotherBusinessClearsTheDuoLaState() {
        VoiceUiControlMsgListenerBase listener = new VoiceUiControlMsgListenerImpl();
        try {
            BusinessSession.setSessionId("controlMsgBusinessA");
            listener.handleControlContent("NEWSESSION", null, null);
            DuoLaUtil.setFromDuoLa(true);

            BusinessSession.setSessionId("controlMsgBusinessB");
            listener.handleControlContent("NEWSESSION", null, null);

            assertFalse(DuoLaUtil.isFromDuoLa());
        } finally {
            BusinessSession.setSessionId("");
            DuoLaUtil.clearDuoLaState();
            DuoLaUtil.setBusiness("");
        }
    }
}
