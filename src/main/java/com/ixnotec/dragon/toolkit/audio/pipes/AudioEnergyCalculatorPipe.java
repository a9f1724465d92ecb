package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Passes chunks on unchanged and tells the listener the energy of each one, as the dB level of
 * its RMS against one 16-bit step.
 */
public class AudioEnergyCalculatorPipe extends ConverterPipe<AudioChunk, AudioChunk> {
    /**
     * Levels above this many dB count as speaking.
     */
    private static final float SPEECH_LEVEL = 50f;

    private final AudioEnergyListener listener;

    public AudioEnergyCalculatorPipe(AudioEnergyListener listener) {
        super(0);
        this.listener = listener;
    }

    @Override
    protected void initialize(AudioType audioType) {
    }

    @Override
    protected void cleanup() {
    }

    @Override
    protected AudioChunk[] convert(AudioChunk chunk) {
        if (chunk == null) {
            return null;
        }
        if (listener != null && chunk.audioShorts.length > 0) {
            double sum = 0;
            for (short sample : chunk.audioShorts) {
                sum += (double) sample * sample;
            }
            double rms = Math.sqrt(sum / chunk.audioShorts.length);
            float level = rms < 1 ? 0f : (float) (20 * Math.log10(rms));
            listener.onEnergyLevelAvailable(level, level > SPEECH_LEVEL);
        }
        return new AudioChunk[] {chunk};
    }

    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }
}
