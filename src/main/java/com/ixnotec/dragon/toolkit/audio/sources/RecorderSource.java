package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A source that records audio. Subclasses start and stop the recording and hand over what they
 * record; each connected sink gets every chunk recorded after it connected. The listener hears
 * of the start, the stop and failures on the handler's thread.
 */
public abstract class RecorderSource<AudioChunkType extends AbstractAudioChunk> extends AudioSource<AudioChunkType> {
    /**
     * Told when recording starts, stops, or fails to start or breaks off.
     */
    public interface Listener<AudioChunkType extends AbstractAudioChunk> {
        void onStarted(RecorderSource<AudioChunkType> source);

        void onStopped(RecorderSource<AudioChunkType> source);

        void onError(RecorderSource<AudioChunkType> source);
    }

    private final AudioType audioType;

    private final Handler handler;

    private final Map<AudioSink<AudioChunkType>, LinkedList<AudioChunkType>> sinkChunks = new HashMap<>();

    private Listener<AudioChunkType> listener;

    private boolean isRecording;

    private boolean isClosed;

    protected RecorderSource(AudioType audioType, Handler handler) {
        this.audioType = audioType;
        this.handler = handler != null ? handler
            : new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    protected abstract boolean isCodecSupported(AudioType type);

    protected abstract boolean startRecordingInternal(AudioType type);

    protected abstract void stopRecordingInternal();

    public void startRecording() {
        startRecording(null);
    }

    /**
     * Starts recording; the listener is told onError when the codec is not supported or the
     * recorder fails to start.
     */
    public void startRecording(Listener<AudioChunkType> recorderListener) {
        listener = recorderListener;
        if (isRecording) {
            return;
        }
        isClosed = false;
        isRecording = true;
        if (!isCodecSupported(audioType) || !startRecordingInternal(audioType)) {
            isRecording = false;
            isClosed = true;
            notifyListener(2);
        }
    }

    public void stopRecording() {
        if (isRecording) {
            isRecording = false;
            stopRecordingInternal();
        }
    }

    protected void handleStarted() {
        notifyListener(0);
    }

    protected void handleNewAudio(AudioChunkType chunk) {
        synchronized (sinkChunks) {
            for (LinkedList<AudioChunkType> chunks : sinkChunks.values()) {
                chunks.add(chunk);
            }
        }
        notifyChunksAvailable();
    }

    protected void handleSourceClosed() {
        handleSourceClosed(true);
    }

    /**
     * Ends the stream for the sinks; the listener is told onStopped, or onError when recording
     * broke off.
     */
    protected void handleSourceClosed(boolean isNormalStop) {
        if (isClosed) {
            return;
        }
        isClosed = true;
        isRecording = false;
        notifySourceClosed();
        notifyListener(isNormalStop ? 1 : 2);
    }

    private void notifyListener(int event) {
        final Listener<AudioChunkType> current = listener;
        if (current == null) {
            return;
        }
        handler.post(() -> {
            if (event == 0) {
                current.onStarted(this);
            } else if (event == 1) {
                current.onStopped(this);
            } else {
                current.onError(this);
            }
        });
    }

    @Override
    public AudioType getAudioType() {
        return audioType;
    }

    @Override
    public boolean isActive() {
        return isRecording;
    }

    @Override
    protected void audioSinkConnected(AudioSink<AudioChunkType> sink) {
        synchronized (sinkChunks) {
            if (!sinkChunks.containsKey(sink)) {
                sinkChunks.put(sink, new LinkedList<>());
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
}
