package com.ixnotec.dragon.toolkit.audio;

/**
 * A piece of audio of a stream: its format, and its start, length and end in milliseconds from
 * the start of the stream.
 */
public abstract class AbstractAudioChunk {
    public final AudioType audioType;

    public final int audioDuration;

    public final long audioTimestamp;

    public final long audioEndTimestamp;

    protected AbstractAudioChunk(AudioType audioType, int audioDuration, long audioTimestamp) {
        this.audioType = audioType;
        this.audioDuration = audioDuration;
        this.audioTimestamp = audioTimestamp;
        this.audioEndTimestamp = audioTimestamp + audioDuration;
    }
}
