package com.huawei.vassistant.service.impl.reader.player;

import static org.junit.Assert.assertArrayEquals;

import android.util.Pair;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VaEventListenerImplTest {
    @Test
    public void audioOfTheBoundSessionReachesTheListenerWhateverStringCarriesItsId() {
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        BaseTtsListener tts = new BaseTtsListener() {
            @Override
            public void onTtsDataProgress(String utteranceId, byte[] audioData, int mimeType) {
                heard.write(audioData, 0, audioData.length);
            }
        };
        VaEventListenerImpl listener = new VaEventListenerImpl(tts, "5f0c7a1e-session");
        byte[] audio = {1, 2, 3, 4};
        // the engine reports the id back in a string of its own, as one read from a Bundle is
        String reported = new String("5f0c7a1e-session".toCharArray());
        listener.onReceive(new VaMessage(VaEvent.ON_TTS_DATA_PROGRESS, new Pair<>(reported, audio)));
        assertArrayEquals(audio, heard.toByteArray());
    }
}
