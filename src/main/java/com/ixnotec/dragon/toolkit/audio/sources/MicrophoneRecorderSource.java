package com.ixnotec.dragon.toolkit.audio.sources;

import android.media.MediaRecorder;

import com.ixnotec.audio.source.TriggerRecorderSourceBase;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Records 16-bit PCM from the device microphone.
 */
public class MicrophoneRecorderSource extends TriggerRecorderSourceBase<AudioChunk> {
    public MicrophoneRecorderSource(AudioType audioType) {
        this(MediaRecorder.AudioSource.MIC, audioType);
    }

    /**
     * @param audioSource the MediaRecorder.AudioSource to record from
     */
    public MicrophoneRecorderSource(int audioSource, AudioType audioType) {
        super(audioSource, audioType, 0);
    }

    @Override
    protected AudioChunk createAudioChunk(AudioType audioType, short[] audio, long timestamp) {
        return new AudioChunk(audioType, audio, timestamp);
    }
}
