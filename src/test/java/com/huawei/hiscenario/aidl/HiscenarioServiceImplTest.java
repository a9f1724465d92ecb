package com.huawei.hiscenario.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiscenario.common.audio.strategy.CommonServiceFactory;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategy;
import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart-home app sends audio-plugin commands to the scenario service (HiscenarioServiceImpl, action
 * "AudioPlugin", the strategy it registers); callers that fail the signature check get nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HiscenarioServiceImplTest {
    private final List<Intent> replies = new ArrayList<>();

    private final IHiscenarioServiceCallback callback = new IHiscenarioServiceCallback.Stub() {
        @Override
        public void callback(Intent intent) {
            replies.add(intent);
        }
    };

    private IHiscenarioService service;

    @Before
    public void setUp() {
        HiscenarioServiceImpl impl = Robolectric.buildService(HiscenarioServiceImpl.class).create().get();
        service = IHiscenarioService.Stub.asInterface(impl.onBind(new Intent()));
    }

    @Test
    public void theSmartHomeAppTurnsTheVoiceOverBluetoothOn() {
        CommonStrategy audioPlugin = CommonServiceFactory.getService("AudioPlugin");
        assertNull(audioPlugin.doService("enableTextToSpeech", "1", callback));
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getBooleanExtra("result", false));
    }

    @Test
    public void inputThatIsNotAJsonObjectIsAnsweredWithAFailure() {
        CommonStrategy audioPlugin = CommonServiceFactory.getService("AudioPlugin");
        audioPlugin.doService("updateScenario", "[]", callback);
        audioPlugin.doService("queryScenario", "[]", callback);
        assertEquals(2, replies.size());
        assertFalse(replies.get(0).getBooleanExtra("result", true));
        assertFalse(replies.get(1).getBooleanExtra("result", true));
    }

    @Test
    public void badCallersAndCommandsAreRefused() throws Exception {
        // This test app is unsigned, so the signature check fails: no answer at all.
        Intent request = new Intent("AudioPlugin").putExtra("command", "enableTextToSpeech").putExtra("args", "1");
        assertNull(service.handleEvent(request, callback));
        assertTrue(replies.isEmpty());
        // Commands are matched exactly, letter case included.
        CommonServiceFactory.getService("AudioPlugin").doService("EnableTextToSpeech", "1", callback);
        assertEquals("403", replies.get(0).getStringExtra("code"));
    }
}
