package com.ixnotec.dragon.toolkit.audio;

/**
 * A piece of 16-bit PCM audio of a stream: its format and samples, and its start, length and end
 * in milliseconds from the start of the stream. The length follows from the sample count.
 */
public abstract class AbstractAudioChunk {
    public final AudioType audioType;

    public final short[] audioShorts;

    public final int audioDuration;

    public final long audioTimestamp;

    public final long audioEndTimestamp;

    protected AbstractAudioChunk(AudioType audioType, short[] audioShorts, long audioTimestamp) {
        this.audioType = audioType;
        this.audioShorts = audioShorts;
        this.audioDuration = audioType.getDuration(audioShorts.length);
        this.audioTimestamp = audioTimestamp;
        this.audioEndTimestamp = audioTimestamp + audioDuration;
    }
}
