package com.huawei.vassistant.voiceui;

import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start-up (router set-up) registers the voice UI unit, which actions post to for the
 * float window (VISIBLE_INIT_FLOAT) and skill learning.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceUiUnitTest {
    @Test
    public void appStartRegistersTheVoiceUiUnit() {
        assertTrue(VaMessageBus.getUnit(PhoneUnitName.VOICE_UI.type()).orElse(null) instanceof VoiceUiUnit);
    }
}
