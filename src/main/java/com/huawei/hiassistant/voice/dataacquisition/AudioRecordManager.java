package com.huawei.hiassistant.voice.dataacquisition;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * The recorder behind AudioAcquisitionImpl: 16 kHz mono 16-bit PCM from the voice recognition
 * source, so one 640-byte read is 20 ms of audio. The AudioRecord is made lazily and kept until
 * release.
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";

    private static final int SAMPLE_RATE = 16000;

    private static final int MIN_BUFFER_SIZE = 640 * 10;

    private AudioRecord audioRecord;

    /**
     * Nothing to prepare: the recorder is made on the first start.
     */
    public void init(Context context) {
        KitLog.debug(TAG, "init");
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    /**
     * Leaves getAudioRecord null when the device refuses the format or the recorder does not
     * initialise.
     */
    public void createAudioRecord() {
        int bufferSize = Math.max(MIN_BUFFER_SIZE, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                KitLog.error(TAG, "AudioRecord not initialized");
                record.release();
                return;
            }
            audioRecord = record;
        } catch (IllegalArgumentException | SecurityException e) {
            KitLog.error(TAG, "create AudioRecord failed");
        }
    }

    public void startRecording() {
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
    }

    public void stopRecording() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    /**
     * Fills the buffer; the count read, or a negative AudioRecord error. Without a recorder (after
     * release) 0, which the read loop takes as no data while it winds down. Runs under the same
     * lock as release, so a read in progress ends before the recorder is released.
     */
    public synchronized int read(byte[] buffer) {
        if (audioRecord == null) {
            return 0;
        }
        return audioRecord.read(buffer, 0, buffer.length);
    }

    public synchronized void release() {
        if (audioRecord != null) {
            stopRecording();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
