package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A pipe that turns each input chunk into output chunks. It is initialized with the source's
 * audio type before the first conversion and cleaned up when the source closes.
 */
public abstract class ConverterPipe<InputType extends AbstractAudioChunk, OutputType extends AbstractAudioChunk>
    extends SingleSinkPipe<InputType, OutputType> {
    private final int maxChunks;

    private final LinkedList<OutputType> outputChunks = new LinkedList<>();

    private final List<InputType> inputChunks = new ArrayList<>();

    private boolean initialized;

    /**
     * @param maxChunks the most output chunks held for the sinks, the oldest being dropped
     *     beyond it; 0 for no limit
     */
    protected ConverterPipe(int maxChunks) {
        this.maxChunks = maxChunks;
    }

    protected abstract void initialize(AudioType audioType);

    protected abstract void cleanup();

    protected abstract OutputType[] convert(InputType chunk);

    @Override
    protected void chunksAvailable(AudioSource<InputType> source, AudioSink<InputType> sink) {
        if (!initialized) {
            initialize(source.getAudioType());
            initialized = true;
        }
        source.getAllAudioChunksForSink(sink, inputChunks);
        boolean isDropped = false;
        for (InputType chunk : inputChunks) {
            OutputType[] converted = convert(chunk);
            if (converted == null) {
                continue;
            }
            for (OutputType output : converted) {
                outputChunks.add(output);
                if (maxChunks > 0 && outputChunks.size() > maxChunks) {
                    outputChunks.removeFirst();
                    isDropped = true;
                }
            }
        }
        inputChunks.clear();
        if (isDropped) {
            notifyFramesDropped();
        }
        if (!outputChunks.isEmpty()) {
            notifyChunksAvailable();
        }
    }

    @Override
    protected void framesDropped(AudioSource<InputType> source, AudioSink<InputType> sink) {
        notifyFramesDropped();
    }

    @Override
    protected void sourceClosed(AudioSource<InputType> source, AudioSink<InputType> sink) {
        if (initialized) {
            cleanup();
            initialized = false;
        }
        notifySourceClosed();
    }

    @Override
    protected OutputType getAudioChunk() {
        return outputChunks.poll();
    }

    @Override
    public int getChunksAvailable() {
        return outputChunks.size();
    }

    @Override
    public boolean isActive() {
        return isSourceActive();
    }
}
