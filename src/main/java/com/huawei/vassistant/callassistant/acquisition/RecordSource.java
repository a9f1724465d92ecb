/*
 * Maps each recording choice to the MediaRecorder audio source constant that is handed to the
 * record service.
 */
package com.huawei.vassistant.callassistant.acquisition;

import android.media.MediaRecorder;

/**
 * 录音时的音频来源
 */
public enum RecordSource {
    VOICE_CALL(MediaRecorder.AudioSource.VOICE_CALL),
    VOICE_RECOGNITION(MediaRecorder.AudioSource.VOICE_RECOGNITION);

    private int audioSource;

    RecordSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getAudioSource() {
        return audioSource;
    }
}
