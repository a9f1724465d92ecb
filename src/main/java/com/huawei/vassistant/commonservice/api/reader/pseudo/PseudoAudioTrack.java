/*
 * Provides an AudioTrack that stands in for a real one. It is built through the real base
 * constructor, but its playback controls only write an error-level log line. Writes are rejected
 * without reading the buffer. Release is the one override that also forwards to the base class, so
 * whatever the base constructor allocated is still freed.
 */
package com.huawei.vassistant.commonservice.api.reader.pseudo;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

/**
 * PseudoAudioTrack，只打印日志、不实际播放的 AudioTrack
 */
public class PseudoAudioTrack extends AudioTrack {
    private static final String TAG = "RP_" + PseudoAudioTrack.class.getSimpleName();

    /**
     * PseudoAudioTrack
     */
    public PseudoAudioTrack() {
        // Uses default-built attributes and format, a 1024-byte buffer, streaming mode and a
        // freshly generated session id, so callers pass nothing.
        this(new AudioAttributes.Builder().build(), new AudioFormat.Builder().build(),
            1024, MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    private PseudoAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int mode,
        int sessionId) throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }

    @Override
    public void flush() {
        VaLog.error(TAG, "flush");
    }

    @Override
    public void pause() throws IllegalStateException {
        VaLog.error(TAG, "pause");
    }

    /**
     * Like flush, pause and stop, this only logs and never calls super, so the base track is never
     * started, paused or stopped.
     */
    @Override
    public void play() throws IllegalStateException {
        VaLog.error(TAG, "play");
    }

    @Override
    public void release() {
        VaLog.error(TAG, "release");
        super.release();
    }

    @Override
    public void stop() throws IllegalStateException {
        VaLog.error(TAG, "stop");
    }

    @Override
    public int write(@NonNull byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Returns -1 without reading audioData, so every write looks failed to the caller and no
        // bytes are queued.
        return -1;
    }
}
