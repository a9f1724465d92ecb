package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * A duplicator that keeps the chunks arriving before its expected number of sinks are connected,
 * and hands them to each of those sinks when it connects, so no sink of a chain still being built
 * misses the start of the audio. Once that many sinks have connected the kept chunks are dropped.
 */
public class BufferingDuplicatorPipe<AudioChunkType extends AbstractAudioChunk> extends DuplicatorPipe<AudioChunkType> {
    private final int expectedSinks;

    private final List<AudioChunkType> earlyChunks = new ArrayList<>();

    private int connectedSinks;

    public BufferingDuplicatorPipe(int expectedSinks) {
        this.expectedSinks = expectedSinks;
    }

    @Override
    protected void onNewChunk(AudioChunkType chunk) {
        if (connectedSinks < expectedSinks) {
            earlyChunks.add(chunk);
        }
    }

    @Override
    protected List<AudioChunkType> getChunksForNewSink() {
        List<AudioChunkType> chunks = new ArrayList<>(earlyChunks);
        connectedSinks++;
        if (connectedSinks >= expectedSinks) {
            earlyChunks.clear();
        }
        return chunks;
    }
}
