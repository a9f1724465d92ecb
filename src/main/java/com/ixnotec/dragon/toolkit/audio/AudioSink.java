package com.ixnotec.dragon.toolkit.audio;

/**
 * A consumer of audio chunks, connected to at most one source at a time.
 */
public abstract class AudioSink<AudioChunkType extends AbstractAudioChunk> {
    private AudioSource<AudioChunkType> source;

    /**
     * Connects to the source, leaving any earlier one. Chunks the source already holds are
     * announced at once.
     */
    public void connectAudioSource(AudioSource<AudioChunkType> newSource) {
        disconnectAudioSource();
        source = newSource;
        if (newSource != null) {
            newSource.audioSinkConnected(this);
            if (newSource.getChunksAvailableForSink(this) > 0) {
                chunksAvailable(newSource);
            }
        }
    }

    /**
     * Leaves the connected source and returns it (null when none was connected).
     */
    public AudioSource<AudioChunkType> disconnectAudioSource() {
        AudioSource<AudioChunkType> oldSource = source;
        source = null;
        if (oldSource != null) {
            oldSource.audioSinkDisconnected(this);
        }
        return oldSource;
    }

    public AudioSource<AudioChunkType> getConnectedSource() {
        return source;
    }

    public abstract void chunksAvailable(AudioSource<AudioChunkType> source);

    public abstract void framesDropped(AudioSource<AudioChunkType> source);

    public abstract void sourceClosed(AudioSource<AudioChunkType> source);
}
