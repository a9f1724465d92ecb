package com.huawei.vassistant.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import io.github.jaredmdobson.concentus.OpusDecoder;

import okhttp3.WebSocket;
import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answering a call: the recorder's chunks of the call reach the controller's acquisition callback; the other
 * party's channel is Opus-encoded (OpusLib) and streamed to the cloud ASR socket.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantLogicTest {
    private final List<ByteString> sent = new ArrayList<>();

    private CallAssistantLogic logic;

    @Before
    public void setUp() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        logic = CallAssistantController.getInstance().logic;
        logic.primaryAsrAbility.webSocket = (WebSocket) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {WebSocket.class},
            (proxy, method, args) -> args[0] instanceof ByteString ? sent.add((ByteString) args[0]) : true);
    }

    @After
    public void tearDown() {
        VoiceSession.setCallAssistantAutoAnswer(false);
        logic.primaryAsrAbility.webSocket = null;
    }

    /** 40 ms of a 440 Hz tone at 16 kHz, 16-bit little-endian mono, as the recorder hands it over. */
    private static byte[] chunk() {
        ByteBuffer pcm = ByteBuffer.allocate(1280).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 640; i++) {
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return pcm.array();
    }

    @Test
    public void theCallersVoiceGoesToTheAsrAsOneOpusPacketPerChunk() throws Exception {
        logic.createAcquisitionCallBack().onResult(Arrays.asList(chunk(), chunk(), new byte[2560]));
        assertEquals(1, sent.size());
        byte[] packet = sent.get(0).toByteArray();
        assertTrue(packet.length < 1280);
        short[] decoded = new short[960];
        assertEquals(640, new OpusDecoder(16000, 1).decode(packet, 0, packet.length, decoded, 0, 960, false));
    }

    @Test
    public void autoAnswerAndShortReadsSendNothingToTheLocalAsr() {
        logic.createAcquisitionCallBack().onResult(Arrays.asList(chunk(), chunk()));
        VoiceSession.setCallAssistantAutoAnswer(true);
        logic.createAcquisitionCallBack().onResult(Arrays.asList(chunk(), chunk(), new byte[2560]));
        assertEquals(0, sent.size());
    }
}
