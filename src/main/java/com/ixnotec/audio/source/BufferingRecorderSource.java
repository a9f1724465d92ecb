/*
 * Replays a fixed list of audio chunks as a recording source, sending one chunk downstream per
 * message on an Android Handler. Starting recording hands the whole list to an optional listener,
 * then posts a task that polls the list's head, shows the chunk to the listener, forwards it and
 * reposts itself until the list is empty, after which the source closes. The list is consumed as
 * it is replayed.
 */
package com.ixnotec.audio.source;

import android.os.Handler;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;

import java.util.LinkedList;

public class BufferingRecorderSource extends RecorderSource<AudioChunk> {

    public BufferingRecorderSource(AudioType type, LinkedList<AudioChunk> c) {
        super(type, null);
        this.chunks = c;
    }

    /**
     * Deep-copies each chunk, sizing the copy by the sample count for the chunk's duration.
     */
    private final LinkedList<AudioChunk> copyChunks() {
        final LinkedList<AudioChunk> linkedList = new LinkedList<AudioChunk>();

        for (AudioChunk a : chunks) {
            short[] arr = new short[a.audioType.getSampleCount(a.audioDuration)];
            System.arraycopy(a.audioShorts, 0, arr, 0, arr.length);
            AudioChunk chunk = new AudioChunk(a.audioType, arr, a.audioTimestamp);
            linkedList.addLast(chunk);
        }
        return linkedList;
    }

    /**
     * The copy gets its own list, but the chunk objects are shared, so in-place sample edits made
     * while one replays show in the other.
     */
    public BufferingRecorderSource copy() {
        LinkedList<AudioChunk> newChunks = new LinkedList<AudioChunk>(chunks);

        return new BufferingRecorderSource(getAudioType(), newChunks);
    }

    final void setListener(SourceListener listener) {
        this.listener = listener;
    }

    // Super-package Methods
    final LinkedList<AudioChunk> getChunks() {
        return this.chunks;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return true;
    }

    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        this.done = false;
        // The Handler is made on the thread calling this method, so the feed task runs on that
        // thread's Looper.
        handler = new Handler();
        // The listener sees the full buffer before any chunk is fed.
        if (listener != null) {
            listener.onBuffered(chunks);
        }
        handleStarted();

        // Feed the buffered chunks one at a time through the handler
        feedTask = new Runnable() {
            @Override
            public void run() {
                if (!done) {
                    AudioChunk chunk = chunks.poll();
                    boolean allDone = false;
                    if (chunk == null) {
                        allDone = true;
                    } else {
                        // The listener gets each chunk before handleNewAudio, so changes it makes
                        // to the samples reach downstream.
                        if (listener != null) {
                            listener.onChunk(chunk);
                        }
                        handleNewAudio(chunk);
                    }

                    if (!allDone) {
                        handler.post(feedTask);
                    } else {
                        Logger.d(TAG, "allDone 2");
                        // done is set before cancelFeeding, so any path back into
                        // stopRecordingInternal finds it set and does not close the source again.
                        done = true;
                        cancelFeeding();
                        handleSourceClosed();
                    }
                }
            }
        };
        handler.post(feedTask);
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        // Guarded by done, so stopping after the feed has finished, or stopping twice, closes the
        // source only once.
        if (!done) {
            done = true;
            cancelFeeding();
            handleSourceClosed();
        }
    }

    private void cancelFeeding() {
        if (handler != null) {
            handler.removeCallbacks(feedTask);
        }
        stopRecording();
    }

    // Private Fields
    private boolean done = false;
    private final LinkedList<AudioChunk> chunks;
    private SourceListener listener = null;
    private Handler handler;
    private Runnable feedTask;
    private static String TAG = "BufferingRecorderSource";

    abstract class SourceListener {

        protected abstract void onStart();

        protected abstract void onChunk(AudioChunk chunk);

        protected abstract void onBuffered(LinkedList<AudioChunk> chunks);

        private BufferingRecorderSource owner;
    }

}
