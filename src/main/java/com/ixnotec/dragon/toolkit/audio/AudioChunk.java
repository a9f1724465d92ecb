package com.ixnotec.dragon.toolkit.audio;

/**
 * A chunk of 16-bit PCM samples; its duration follows from the sample count and the rate.
 */
public class AudioChunk extends AbstractAudioChunk {
    public final short[] audioShorts;

    public AudioChunk(AudioType audioType, short[] audioShorts, long audioTimestamp) {
        super(audioType, audioType.getDuration(audioShorts.length), audioTimestamp);
        this.audioShorts = audioShorts;
    }
}
