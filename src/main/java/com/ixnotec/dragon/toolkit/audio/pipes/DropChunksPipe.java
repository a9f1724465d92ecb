package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Drops the first chunks of the stream (the given count) and passes the rest on unchanged.
 */
public class DropChunksPipe<AudioChunkType extends AbstractAudioChunk>
    extends ConverterPipe<AudioChunkType, AudioChunkType> {
    private final int chunksToDrop;

    private int dropped;

    public DropChunksPipe(int chunksToDrop) {
        super(0);
        this.chunksToDrop = chunksToDrop;
    }

    @Override
    protected void initialize(AudioType audioType) {
        dropped = 0;
    }

    @Override
    protected void cleanup() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected AudioChunkType[] convert(AudioChunkType chunk) {
        if (chunk == null || dropped < chunksToDrop) {
            dropped++;
            return null;
        }
        AudioChunkType[] out = (AudioChunkType[]) java.lang.reflect.Array.newInstance(chunk.getClass(), 1);
        out[0] = chunk;
        return out;
    }

    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }
}
