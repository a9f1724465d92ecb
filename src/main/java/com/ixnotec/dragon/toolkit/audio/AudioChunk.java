package com.ixnotec.dragon.toolkit.audio;

/**
 * A chunk of 16-bit PCM samples.
 */
public class AudioChunk extends AbstractAudioChunk {
    public AudioChunk(AudioType audioType, short[] audioShorts, long audioTimestamp) {
        super(audioType, audioShorts, audioTimestamp);
    }
}
