package com.ixnotec.dragon.toolkit.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * A producer of audio chunks. Sinks connect to it and are told when chunks are available, when
 * frames were dropped and when the source closed; they then take the chunks meant for them.
 */
public abstract class AudioSource<AudioChunkType extends AbstractAudioChunk> {
    private final List<AudioSink<AudioChunkType>> sinks = new ArrayList<>();

    public abstract AudioType getAudioType();

    /**
     * Whether the source still produces audio.
     */
    public abstract boolean isActive();

    public abstract int getChunksAvailable();

    protected abstract AudioChunkType getAudioChunk();

    public AudioChunkType getAudioChunkForSink(AudioSink<AudioChunkType> sink) {
        return getAudioChunk();
    }

    public int getChunksAvailableForSink(AudioSink<AudioChunkType> sink) {
        return getChunksAvailable();
    }

    /**
     * Moves every chunk available for the sink into the list.
     */
    public void getAllAudioChunksForSink(AudioSink<AudioChunkType> sink, List<AudioChunkType> chunks) {
        AudioChunkType chunk = getAudioChunkForSink(sink);
        while (chunk != null) {
            chunks.add(chunk);
            chunk = getAudioChunkForSink(sink);
        }
    }

    protected void audioSinkConnected(AudioSink<AudioChunkType> sink) {
        synchronized (sinks) {
            if (!sinks.contains(sink)) {
                sinks.add(sink);
            }
        }
    }

    protected void audioSinkDisconnected(AudioSink<AudioChunkType> sink) {
        synchronized (sinks) {
            sinks.remove(sink);
        }
    }

    protected final List<AudioSink<AudioChunkType>> getSinks() {
        synchronized (sinks) {
            return new ArrayList<>(sinks);
        }
    }

    protected void notifyChunksAvailable() {
        for (AudioSink<AudioChunkType> sink : getSinks()) {
            sink.chunksAvailable(this);
        }
    }

    protected void notifyFramesDropped() {
        for (AudioSink<AudioChunkType> sink : getSinks()) {
            sink.framesDropped(this);
        }
    }

    protected void notifySourceClosed() {
        for (AudioSink<AudioChunkType> sink : getSinks()) {
            sink.sourceClosed(this);
        }
    }
}
