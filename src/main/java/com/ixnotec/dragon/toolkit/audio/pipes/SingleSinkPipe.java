package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * A source fed by one upstream source: the pipe reads it through an inner sink and offers what it
 * makes of the audio to its own sinks.
 */
public abstract class SingleSinkPipe<InputType extends AbstractAudioChunk, OutputType extends AbstractAudioChunk>
    extends AudioSource<OutputType> {
    private final AudioSink<InputType> internalSink = new AudioSink<InputType>() {
        @Override
        public void chunksAvailable(AudioSource<InputType> source) {
            SingleSinkPipe.this.chunksAvailable(source, this);
        }

        @Override
        public void framesDropped(AudioSource<InputType> source) {
            SingleSinkPipe.this.framesDropped(source, this);
        }

        @Override
        public void sourceClosed(AudioSource<InputType> source) {
            SingleSinkPipe.this.sourceClosed(source, this);
        }
    };

    public void connectAudioSource(AudioSource<InputType> source) {
        internalSink.connectAudioSource(source);
    }

    public AudioSource<InputType> disconnectAudioSource() {
        return internalSink.disconnectAudioSource();
    }

    protected boolean isSourceActive() {
        AudioSource<InputType> source = internalSink.getConnectedSource();
        return source != null && source.isActive();
    }

    protected AudioType getAudioTypeFromSource() {
        AudioSource<InputType> source = internalSink.getConnectedSource();
        return source == null ? AudioType.UNKNOWN : source.getAudioType();
    }

    protected abstract void chunksAvailable(AudioSource<InputType> source, AudioSink<InputType> sink);

    protected abstract void framesDropped(AudioSource<InputType> source, AudioSink<InputType> sink);

    protected abstract void sourceClosed(AudioSource<InputType> source, AudioSink<InputType> sink);
}
