/*
 * Requests and releases audio focus for a listener the caller supplies. requestFocus asks for
 * transient focus on the music stream while music is playing and on the system stream otherwise.
 * abandonFocus builds a fresh full-gain system-stream request with the same listener and passes it
 * to abandonAudioFocusRequest. Both requests accept delayed focus gain, so focus may be granted
 * later through the listener instead of at once.
 */
package com.huawei.vassistant.phonebase.util;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioFocusUtil {
    private static final String TAG = "AudioFocusUtil";

    /**
     * 请求音频焦点
     *
     * audioManager 音频管理
     * audioFocusListener 焦点变化监听
     */
    public static void requestFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener
            audioFocusListener) {
        // Both null checks only log and return, so no request is made and no exception reaches the
        // caller.
        if (audioManager == null) {
            VaLog.debug(TAG, "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            VaLog.debug(TAG, "audioFocusListener is null");
            return;
        }
        Optional<AudioFocusRequest> audioFocusRequest;
        if (audioManager.isMusicActive()) {
            VaLog.debug(TAG, "requestAudioFocus, STREAM_MUSIC");
            audioFocusRequest = buildFocusRequest(audioFocusListener, AudioManager.STREAM_MUSIC);
        } else {
            audioFocusRequest = buildFocusRequest(audioFocusListener, AudioManager.STREAM_SYSTEM);
        }
        // The lambda cannot assign a local variable, so this holder carries the request result
        // out; it keeps 0 if no request was made.
        AtomicInteger ret = new AtomicInteger();
        audioFocusRequest.ifPresent(focuRequest -> ret.set(audioManager.requestAudioFocus(focuRequest)));
        VaLog.debug(TAG, "requestAudioFocus, stream system = {}", ret.get());
    }

    /**
     * 释放已经请求的音频焦点
     *
     * audioManager 音频管理
     * audioFocusListener 焦点变化监听
     */
    public static void abandonFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener
            audioFocusListener) {
        VaLog.debug(TAG, "abandonAudioFocus()");
        if (audioManager == null) {
            VaLog.debug(TAG, "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            VaLog.debug(TAG, "audioFocusListener is null");
            return;
        }
        Optional<AudioFocusRequest> audioFocusRequest = buildDefaultFocusRequest(audioFocusListener);
        AudioFocusRequest request = null;
        if (audioFocusRequest.isPresent()) {
            request = audioFocusRequest.get();
        }
        if (request != null) {
            audioManager.abandonAudioFocusRequest(request);
        }
    }

    public static Optional<AudioFocusRequest> buildFocusRequest(AudioManager.OnAudioFocusChangeListener
            audioFocusListener, int streamType) {
        // setLegacyStreamType maps the chosen stream type onto the attributes; the gain is
        // AUDIOFOCUS_GAIN_TRANSIENT.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
        return Optional.of(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener).build());
    }

    public static Optional<AudioFocusRequest> buildDefaultFocusRequest(AudioManager.OnAudioFocusChangeListener
            audioFocusListener) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();
        // Full AUDIOFOCUS_GAIN on the system stream, unlike the transient request in
        // buildFocusRequest; abandonFocus uses this one.
        return Optional.of(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build());
    }

}
