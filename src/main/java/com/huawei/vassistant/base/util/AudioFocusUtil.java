/*
 * Builds transient-gain AudioFocusRequests that accept delayed gain, tagged with either the system
 * or the music stream, and uses them to request or abandon audio focus. requestAudioFocus
 * delegates to requestAudioFocusWithMusicCheck, which picks the stream from the forceToMusic flag
 * and from whether music is playing. abandonAudioFocus2 builds its own system-stream request
 * around the listener.
 */
package com.huawei.vassistant.base.util;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AudioFocusUtil
 *
 */
public class AudioFocusUtil {
    private static final String TAG = "AudioFocusUtil";

    /**
     * 放弃音频焦点
     *
     * @param audioManager audioManager
     */
    public static void abandonAudioFocus2(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        VaLog.debug(TAG, "abandonAudioFocus()");
        if (audioManager == null) {
            VaLog.debug(TAG, "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            VaLog.debug(TAG, "audioFocusListener is null!");
            return;
        }
        // A fresh request is built around the given listener; this class keeps no request from an
        // earlier requestAudioFocus call.
        AudioFocusRequest audioFocusRequest = createFocusRequest(audioFocusListener).orElse(null);
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * The Optional is always present. The null-listener checks in callers keep a null away from
     * setOnAudioFocusChangeListener, which rejects it.
     */
    public static Optional<AudioFocusRequest> createFocusRequest(AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();
        return Optional.of(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build());
    }

    /**
     * Builds the same request as createFocusRequest but with a legacy stream chosen by the caller,
     * for example AudioManager.STREAM_MUSIC.
     */
    public static Optional<AudioFocusRequest> createFocusRequestForStream(
            AudioManager.OnAudioFocusChangeListener audioFocusListener,
            int stream) {
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(stream)
                .build();
        return Optional.of(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build());
    }

    public static void requestFocusInto(AtomicInteger stream,
            AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        // Stores requestAudioFocus's result code (granted, failed or delayed) in the holder, which
        // lets the lambda in requestAudioFocusWithMusicCheck pass the code out.
        stream.set(audioManager.requestAudioFocus(audioFocusRequest));
    }

    /**
     * 请求音频焦点
     *
     * @param audioManager audioManager
     * @param audioFocusListener audioFocusListener
     */
    public static void requestAudioFocus(AudioManager audioManager,
        AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        requestAudioFocusWithMusicCheck(audioManager, audioFocusListener, false);
    }

    /**
     * 请求音频焦点（带音乐检测）
     *
     * @param audioManager audioManager
     * @param audioFocusListener audioFocusListener
     * @param forceToMusic forceToMusic
     */
    public static void requestAudioFocusWithMusicCheck(AudioManager audioManager,
            AudioManager.OnAudioFocusChangeListener audioFocusListener, boolean forceToMusic) {
        if (audioManager == null) {
            VaLog.debug(TAG, "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            VaLog.debug(TAG, "audioFocusListener is null");
            return;
        }
        Optional<AudioFocusRequest> audioFocusRequest;
        // Uses the music stream when forced or when music is already playing, and the system
        // stream otherwise.
        if (forceToMusic || audioManager.isMusicActive()) {
            VaLog.debug(TAG, "requestAudioFocus, STREAM_MUSIC");
            audioFocusRequest = createFocusRequestForStream(audioFocusListener, AudioManager.STREAM_MUSIC);
        } else {
            audioFocusRequest = createFocusRequestForStream(audioFocusListener, AudioManager.STREAM_SYSTEM);
        }
        // Holds the result code for the log line; it stays 0 if no request was made.
        AtomicInteger stream = new AtomicInteger();
        audioFocusRequest.ifPresent(request -> requestFocusInto(stream, audioManager, request));
        VaLog.debug(TAG, "requestAudioFocus, stream system = {}", stream.get());
    }
}
