package com.huawei.vassistant.caption.logic.acquisition;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.vassistant.caption.logic.CaptionParams;

/**
 * 字幕音频采集：按音频源录制16k单声道PCM，分块回调
 */
public class CaptionAudioAcquisition {
    private static final int SAMPLE_RATE = 16000;

    private static final int CHUNK_SIZE = 1280;

    private AudioRecord audioRecord;

    private AcquisionCallbackInterface callback;

    private volatile Thread readThread;

    private volatile boolean isRecording;

    /**
     * 初始化录音
     *
     * @param params 字幕参数
     * @param acquisionCallback 采集回调
     * @param intent 启动意图
     */
    public void init(CaptionParams params, AcquisionCallbackInterface acquisionCallback, Intent intent) {
        release();
        callback = acquisionCallback;
        CaptionAudioSource source = params == null ? null : params.getCaptionAudioSource();
        int audioSource = MediaRecorder.AudioSource.REMOTE_SUBMIX;
        if (source == CaptionAudioSource.MIC) {
            audioSource = MediaRecorder.AudioSource.MIC;
        } else if (source == CaptionAudioSource.CALL) {
            audioSource = MediaRecorder.AudioSource.VOICE_CALL;
        } else if (source == CaptionAudioSource.VO_IP) {
            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK_SIZE * 4));
        } catch (IllegalArgumentException | SecurityException e) {
            audioRecord = null;
        }
        if ((audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) && callback != null) {
            callback.onError(AcquisionCallbackInterface.ErrorType.INIT_FAILED, "audio record init fail");
        }
    }

    /**
     * 开始录音，在线程中读取音频
     */
    public void startRecording() {
        AudioRecord record = audioRecord;
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            if (callback != null) {
                callback.onStart(false);
            }
            return;
        }
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            callback.onStart(false);
            return;
        }
        isRecording = true;
        callback.onStart(true);
        readThread = new Thread(() -> {
            byte[] buffer = new byte[CHUNK_SIZE];
            // Only the latest start's thread reads: a restart releases the record an earlier thread may still be
            // reading, and that read's failure is no error of the new recording.
            while (isRecording && readThread == Thread.currentThread()) {
                int len = record.read(buffer, 0, buffer.length);
                if (len < 0) {
                    if (readThread == Thread.currentThread()) {
                        callback.onError(AcquisionCallbackInterface.ErrorType.RECORD_FAILED, "read error " + len);
                    }
                    break;
                }
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    callback.onResult(data);
                }
            }
        }, "CaptionAudioAcquisition");
        readThread.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
        }
        if (callback != null) {
            callback.onStop();
        }
    }

    /**
     * 释放录音资源
     */
    public void release() {
        isRecording = false;
        readThread = null;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
