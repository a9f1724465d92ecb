package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Hands every chunk of its source to each connected sink: each sink gets, in order, all chunks
 * that arrived after it connected.
 */
public class DuplicatorPipe<AudioChunkType extends AbstractAudioChunk>
    extends SingleSinkPipe<AudioChunkType, AudioChunkType> {
    private final Map<AudioSink<AudioChunkType>, LinkedList<AudioChunkType>> sinkChunks = new HashMap<>();

    private final List<AudioChunkType> inputChunks = new ArrayList<>();

    /**
     * Called with each new chunk after it was queued for the connected sinks.
     */
    protected void onNewChunk(AudioChunkType chunk) {
    }

    /**
     * Chunks a newly connected sink gets before the next new one; none here.
     */
    protected List<AudioChunkType> getChunksForNewSink() {
        return null;
    }

    @Override
    protected void chunksAvailable(AudioSource<AudioChunkType> source, AudioSink<AudioChunkType> sink) {
        source.getAllAudioChunksForSink(sink, inputChunks);
        if (inputChunks.isEmpty()) {
            return;
        }
        synchronized (sinkChunks) {
            for (AudioChunkType chunk : inputChunks) {
                for (LinkedList<AudioChunkType> chunks : sinkChunks.values()) {
                    chunks.add(chunk);
                }
                onNewChunk(chunk);
            }
        }
        inputChunks.clear();
        notifyChunksAvailable();
    }

    @Override
    protected void framesDropped(AudioSource<AudioChunkType> source, AudioSink<AudioChunkType> sink) {
        notifyFramesDropped();
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunkType> source, AudioSink<AudioChunkType> sink) {
        notifySourceClosed();
    }

    @Override
    protected void audioSinkConnected(AudioSink<AudioChunkType> sink) {
        synchronized (sinkChunks) {
            if (!sinkChunks.containsKey(sink)) {
                LinkedList<AudioChunkType> chunks = new LinkedList<>();
                List<AudioChunkType> early = getChunksForNewSink();
                if (early != null) {
                    chunks.addAll(early);
                }
                sinkChunks.put(sink, chunks);
            }
        }
        super.audioSinkConnected(sink);
    }

    @Override
    protected void audioSinkDisconnected(AudioSink<AudioChunkType> sink) {
        synchronized (sinkChunks) {
            sinkChunks.remove(sink);
        }
        super.audioSinkDisconnected(sink);
    }

    @Override
    public AudioChunkType getAudioChunkForSink(AudioSink<AudioChunkType> sink) {
        synchronized (sinkChunks) {
            LinkedList<AudioChunkType> chunks = sinkChunks.get(sink);
            return chunks == null ? null : chunks.poll();
        }
    }

    @Override
    public int getChunksAvailableForSink(AudioSink<AudioChunkType> sink) {
        synchronized (sinkChunks) {
            LinkedList<AudioChunkType> chunks = sinkChunks.get(sink);
            return chunks == null ? 0 : chunks.size();
        }
    }

    @Override
    public int getChunksAvailable() {
        int count = 0;
        synchronized (sinkChunks) {
            for (LinkedList<AudioChunkType> chunks : sinkChunks.values()) {
                count = Math.max(count, chunks.size());
            }
        }
        return count;
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        return null;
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
