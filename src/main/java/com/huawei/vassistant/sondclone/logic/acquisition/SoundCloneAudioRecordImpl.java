/*
 * Captures mono 16 kHz 16-bit PCM from the microphone for voice cloning. init builds an
 * AudioRecord and looks up the AudioManager. startRecord takes audio focus and starts capture,
 * creating the recorder again if it is missing. readBuffer then pulls one chunk per call,
 * stopRecord gives focus back and stops capture, and release frees the recorder. The recorder, the
 * manager and the focus listener are public fields that these methods share.
 */
package com.huawei.vassistant.sondclone.logic.acquisition;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.AudioFocusUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Arrays;
import java.util.Optional;

/**
 * 声音复刻 录制
 */
public class SoundCloneAudioRecordImpl {
    private static final String TAG = "SoundCloneAudioRecordImpl";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING_BITRATE = AudioFormat.ENCODING_PCM_16BIT;
    public AudioRecord audioRecord;
    public AudioManager audioManager;
    public OnAudioFocusChangeListener listener;
    /**
     * Chosen once per instance: tablets record from the plain microphone and other devices from
     * the voice-recognition source. createAudioRecord reads this field, so a change only affects
     * recorders built afterwards.
     */
    public int audioSource = IaUtils.isTabletDevice()
            ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_RECOGNITION;

    /**
     * 初始化
     */
    public void init() {
        // A failed creation leaves audioRecord null, and startRecord tries once more before giving
        // up.
        audioRecord = createAudioRecord().orElse(null);
        // audioManager stays null unless the service is an AudioManager, and abandonFocus then
        // does nothing.
        if (AppConfig.getContext().getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) AppConfig.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * readBuffer
     *
     * @return readBuffer
     */
    public Optional<byte[]> readBuffer() {
        return Optional.ofNullable(audioRecord).map(audio -> {
            // Each call returns a new array of at most one minimum buffer. At 16000 samples/s × 2 bytes
            // that is 32000 bytes per second of audio.
            int dataSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_MASK, ENCODING_BITRATE);
            byte[] readByte = new byte[dataSize];
            int readSize = audio.read(readByte, 0, dataSize);
            // Zero or a negative status from read yields null, which map turns into an empty
            // Optional, the same result as having no recorder.
            if (readSize <= 0) {
                return null;
            }
            // A short read is trimmed so the array length equals the bytes actually read, e.g.
            // 1280 bytes read into a 2048-byte buffer gives a 1280-byte array.
            return readSize < dataSize ? Arrays.copyOf(readByte, readSize) : readByte;
        });
    }

    /**
     * 释放
     */
    public void release() {
        VaLog.debug(TAG, "release");
        // release neither stops capture nor abandons focus, because stopRecord is what gives focus
        // back. After this, startRecord builds a new recorder.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * start record
     *
     * @return result
     */
    public boolean startRecord() {
        if (audioRecord == null) {
            audioRecord = createAudioRecord().orElse(null);
        }
        // Any focus still held from an earlier start is abandoned with the previous listener
        // before a new listener replaces it.
        abandonFocus();
        listener = focusChange -> VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
        // Focus is requested before the null check and is abandoned again when this method then
        // returns false.
        AudioFocusUtil.requestAudioFocus(audioManager, listener);
        VaLog.debug(TAG, "start record");
        try {
            if (audioRecord == null) {
                VaLog.warn(TAG, "startRecord still null");
                abandonFocus();
                return false;
            }
            // startRecording throws IllegalStateException when the recorder was constructed but
            // not initialized, and that case is caught below and reported as false.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "Error occurred while starting recording " + e.getClass());
            abandonFocus();
            return false;
        }
        // Success is judged by the state the recorder reports after the call, not only by the
        // absence of an exception.
        int useMicState = AudioRecord.RECORDSTATE_RECORDING;
        return audioRecord.getRecordingState() == useMicState;
    }

    /**
     * stop record
     */
    public void stopRecord() {
        // Focus is given back first, so it is released even when there is no recorder or stop
        // fails.
        abandonFocus();
        // With no recorder there is nothing to stop.
        if (audioRecord == null) {
            return;
        }
        VaLog.debug(TAG, "stop record");
        try {
            // stop leaves the recorder allocated, so startRecord can restart it without creating a
            // new one.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "Error occurred while stopping recording" + e.getClass());
        }
    }

    /**
     * Acts only once both the manager and a listener exist, so calls before the first startRecord,
     * or without an AudioManager, do nothing.
     */
    private void abandonFocus() {
        if (audioManager != null && listener != null) {
            AudioFocusUtil.abandonAudioFocus2(audioManager, listener);
        }
    }

    /**
     * Builds a recorder whose internal buffer is the minimum size for 16 kHz mono 16-bit PCM, the
     * same size readBuffer reads per call. Invalid parameters raise IllegalArgumentException,
     * which becomes an empty Optional.
     */
    public final Optional<AudioRecord> createAudioRecord() {
        int dataSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_MASK, ENCODING_BITRATE);
        try {
            return Optional.of(new AudioRecord(audioSource, SAMPLE_RATE, CHANNEL_MASK, ENCODING_BITRATE, dataSize));
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "createAudioRecord error");
            return Optional.empty();
        }
    }
}
