package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Attenuates stationary background noise: it follows the noise floor (the lowest recent chunk
 * RMS, rising slowly) and scales down chunks whose level stays close to it, leaving speech above
 * it unchanged.
 */
public class NoiseSuppressionPipe extends ConverterPipe<AudioChunk, AudioChunk> {
    /**
     * A chunk this many times above the floor or more passes unchanged.
     */
    private static final double SPEECH_RATIO = 3.0;

    /**
     * Gain applied to chunks at the noise floor.
     */
    private static final double FLOOR_GAIN = 0.2;

    /**
     * How fast the floor rises towards louder chunks (per chunk).
     */
    private static final double FLOOR_RISE = 0.02;

    private double noiseFloor;

    public NoiseSuppressionPipe(Context context) {
        super(0);
    }

    @Override
    protected void initialize(AudioType audioType) {
        noiseFloor = -1;
    }

    @Override
    protected void cleanup() {
    }

    /**
     * Forgets the noise floor learnt so far.
     */
    public void release() {
        noiseFloor = -1;
    }

    @Override
    protected AudioChunk[] convert(AudioChunk chunk) {
        if (chunk == null) {
            return null;
        }
        short[] in = chunk.audioShorts;
        if (in.length == 0) {
            return new AudioChunk[] {chunk};
        }
        double sum = 0;
        for (short sample : in) {
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / in.length);
        if (noiseFloor < 0) {
            noiseFloor = rms;
            return new AudioChunk[] {chunk};
        }
        if (rms < noiseFloor) {
            noiseFloor = rms;
        } else {
            noiseFloor += (rms - noiseFloor) * FLOOR_RISE;
        }
        double ratio = noiseFloor <= 0 ? SPEECH_RATIO : rms / noiseFloor;
        if (ratio >= SPEECH_RATIO) {
            return new AudioChunk[] {chunk};
        }
        double gain = FLOOR_GAIN + (1 - FLOOR_GAIN) * (ratio - 1) / (SPEECH_RATIO - 1);
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (short) Math.round(in[i] * gain);
        }
        return new AudioChunk[] {new AudioChunk(chunk.audioType, out, chunk.audioTimestamp)};
    }

    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }
}
