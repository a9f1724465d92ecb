package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A prebuffer: keeps every chunk of its source until it is read, so audio recorded before the
 * reading chain is connected reaches that chain in full and in order.
 */
public class PrecisionClearBufferingPipe extends SingleSinkPipe<AudioChunk, AudioChunk> {
    private final LinkedList<AudioChunk> buffer = new LinkedList<>();

    private final List<AudioChunk> inputChunks = new ArrayList<>();

    @Override
    protected void chunksAvailable(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        source.getAllAudioChunksForSink(sink, inputChunks);
        synchronized (buffer) {
            buffer.addAll(inputChunks);
        }
        inputChunks.clear();
        notifyChunksAvailable();
    }

    @Override
    protected void framesDropped(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        notifyFramesDropped();
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        notifySourceClosed();
    }

    @Override
    protected AudioChunk getAudioChunk() {
        synchronized (buffer) {
            return buffer.poll();
        }
    }

    @Override
    public int getChunksAvailable() {
        synchronized (buffer) {
            return buffer.size();
        }
    }

    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }

    @Override
    public boolean isActive() {
        return isSourceActive();
    }
}
