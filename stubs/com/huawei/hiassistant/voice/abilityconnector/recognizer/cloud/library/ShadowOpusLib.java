/* Stand-in for the native opus library libopus_voicekit (not in this tree) behind OpusLib's native methods: a Robolectric shadow (named in robolectric.properties) that encodes with the pure-Java Concentus encoder. */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the device's native opus library (libopus_voicekit) behind OpusLib's native methods,
 * encoding with the pure-Java Concentus Opus encoder. The callers feed 16 kHz 16-bit mono PCM
 * (little-endian) in chunks of one Opus frame (1280 bytes = 40 ms) and take one Opus packet per chunk.
 */
@Implements(OpusLib.class)
public class ShadowOpusLib {
    private static final int SAMPLE_RATE = 16000;

    private static final int MAX_PACKET = 1275;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final Map<Long, OpusEncoder> ENCODERS = new ConcurrentHashMap<>();

    @Implementation
    protected long nativeOpusInit() {
        try {
            long handle = NEXT_HANDLE.getAndIncrement();
            ENCODERS.put(handle, new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP));
            return handle;
        } catch (OpusException e) {
            return -1L;
        }
    }

    @Implementation
    protected int nativeOpusDestroy(long engineHandle) {
        return ENCODERS.remove(engineHandle) == null ? -1 : 0;
    }

    /**
     * One packet for the whole chunk; null for a freed handle or a chunk that is no Opus frame size.
     */
    @Implementation
    protected byte[] nativeOpusEnc(long engineHandle, byte[] byteArray) {
        OpusEncoder encoder = ENCODERS.get(engineHandle);
        if (encoder == null || byteArray == null) {
            return null;
        }
        short[] pcm = new short[byteArray.length / 2];
        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        byte[] packet = new byte[MAX_PACKET];
        try {
            return Arrays.copyOf(packet, encoder.encode(pcm, 0, pcm.length, packet, 0, MAX_PACKET));
        } catch (OpusException | IllegalArgumentException e) {
            return null;
        }
    }
}
