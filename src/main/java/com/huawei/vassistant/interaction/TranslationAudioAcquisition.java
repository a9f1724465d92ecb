/*
 * Captures 16 kHz mono 16-bit PCM from the microphone and passes non-silent buffers to an
 * AudioListener. startRecording checks the permission, takes audio focus, starts the AudioRecord,
 * bumps readSession and launches a pooled thread that runs readAudioLoop. That loop calls
 * readRecordData every 10 ms, which hands each read to onRecordData for zero-data filtering and a
 * 3-second no-data check. The recording, recordError, hasData and readSession flags are volatile
 * because the loop thread reads them while startRecording, stopAudioRecord and release change them
 * from the caller's thread.
 */
package com.huawei.vassistant.interaction;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.AudioFocusUtil;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.AudioDataMessage;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

import java.util.Optional;

public class TranslationAudioAcquisition {
    private static final int SAMPLE_RATE_16K = 16000;

    private static final String TAG = "TranslationAudioAcquisition";

    public Optional<AudioManager> audioManager;

    /**
     * Elapsed-realtime ms of the last successful read; startRecording resets it to 0.
     */
    public long lastDataTime;

    public AudioRecord audioRecord;

    /**
     * Written by startRecording and stopAudioRecord, polled by the read loop, which exits once it
     * turns false.
     */
    public volatile boolean recording;

    /**
     * Once set, every readRecordData call returns before reading, until startRecording clears it.
     */
    public volatile boolean recordError;

    /**
     * Bytes requested per read and the length of each buffer handed to the listener; independent
     * of the recorder's internal buffer size.
     */
    public final int bufferSize;

    public AudioListener listener;

    public AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * Set when a recording starts; onRecordData measures the 3000 ms no-data timeout from here.
     */
    public long startTime;

    /**
     * Turns true on the first buffer with a non-zero byte and stays true until the next
     * startRecording.
     */
    public volatile boolean hasData;

    /**
     * Incremented on each successful start; a loop thread keeps running only while its captured
     * value still matches, so a stop followed by a quick restart cannot leave two loops reading.
     */
    private volatile int readSession;

    public interface AudioListener {
        /**
         * onBuffer
         *
         * @param buffed
         *            recorded audio data
         */
        void onBuffer(AudioDataMessage buffed);
    }

    /**
     * TranslationAudioAcquisition
     *
     * @param listener
     *            receives the recorded audio data
     * @param bufferSize
     *            size of each read from the recorder
     */
    public TranslationAudioAcquisition(AudioListener listener, int bufferSize) {
        this.bufferSize = bufferSize;
        initAudioRecord(bufferSize);
        this.listener = listener;
    }

    public final boolean hasRecordPermission() {
        return AppConfig.getAppContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void initAudioRecord(int bufferSize) {
        focusListener = new AudioFocusChangeListener();
        audioManager = ClassUtil.castNonNullToOptional(AppConfig.getAppContext().
                getSystemService(Context.AUDIO_SERVICE), AudioManager.class);
        // At 16000 samples/s × 2 bytes per mono sample = 32000 bytes/s, the 6400-byte floor holds
        // 200 ms of audio; a larger platform minimum is kept as is.
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_16K, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // the recorder buffer is at least 6400 bytes
        if (minSize > 6400) {
            VaLog.i(TAG, "Increasing buffers size to {}", minSize);
        } else {
            minSize = 6400;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE_16K, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
        VaLog.debug(TAG, "create AudioRecord ok buffers size={} audioSource={} SAMPLE_RATE_16K={}",
                bufferSize, MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE_16K);
    }

    /**
     * An empty array returns true and so counts as zero data.
     */
    public final boolean isAllZero(byte[] array) {
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public final void readAudioLoop() {
        // Runs with the current session, so it stops after the next successful startRecording as
        // well as on stop.
        readAudioLoop(readSession);
    }

    private void readAudioLoop(int session) {
        while (recording && session == readSession) {
            // 需要一直读取语音，否则底层会因为缓存满了读取不了
            readRecordData();
            // The short sleep keeps the loop from spinning when reads return at once, for example
            // while recordError causes early returns.
            SystemClock.sleep(10);
        }
        VaLog.debug(TAG, " readAudioThread finish");
    }

    public final void requestFocus(AudioManager manager) {
        AudioFocusUtil.requestAudioFocus(manager, focusListener);
    }

    public final void abandonFocus(AudioManager manager) {
        AudioFocusUtil.abandonAudioFocus2(manager, focusListener);
    }

    /**
     * Every read counts as data for lastDataTime, but only buffers with a non-zero byte reach the
     * listener and set hasData.
     */
    public final void onRecordData(AudioDataMessage buffer) {
        lastDataTime = SystemClock.elapsedRealtime();
        if (isAllZero(buffer.getBuffers())) {
            VaLog.d(TAG, "onRecordData --zero data");
        } else {
            hasData = true;
            listener.onBuffer(buffer);
        }
        // With startTime 10000 and a first all-zero read at 13001, 13001 − 10000 = 3001 > 3000
        // while hasData is false, so recordError is set and later reads are skipped; one earlier
        // non-zero buffer would have prevented this.
        if (!hasData && lastDataTime - startTime > 3000L) {
            VaLog.d(TAG,"onRecordData --no data time out.");
            recordError = true;
            // record error
            int error = 20006;
            VaLog.debug(TAG,"onRecordError error : {}",error);
        }

    }

    public final void startReadThread() {
        // The session is read here, before the task is queued, so the thread is bound to the
        // recording that started it even if readSession changes before it runs.
        int session = readSession;
        AppExecutors.multiPool.execute(() -> readAudioLoop(session), "TranslationAudioAcquisition");
    }

    /**
     * Reads from a local copy of audioRecord so a concurrent release setting the field to null
     * cannot break the checks below.
     */
    public final void readRecordData() {
        AudioRecord record = audioRecord;
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                if (recordError) {
                    VaLog.debug(TAG, "readRecordData record error");
                    return;
                }
                // A fresh array per read, so a listener holding a buffer never sees it overwritten
                // by the next read.
                byte[] buffer = new byte[bufferSize];
                int count = record.read(buffer, 0, buffer.length);
                AudioDataMessage audioDataMessage = new AudioDataMessage();
                audioDataMessage.setBuffers(buffer);
                // Negative counts are logged only, zero is ignored, and only positive counts are
                // delivered.
                if (count < 0) {
                    // 其他错误 暂时不处理
                    int error = count;
                    VaLog.error(TAG, "onRecordError error : {}", error);
                } else if (count > 0) {
                    onRecordData(audioDataMessage);
                } else {
                    VaLog.debug(TAG, "readRecordData read 0 count");
                }
            } else {
                VaLog.debug(TAG, "readRecordData END ");
            }
        } else {
            VaLog.debug(TAG, "readRecordData null");
            // record error, re-init the record
            initAudioRecord(bufferSize);
        }
    }

    /**
     * 安全退出
     */
    public void release() {
        // stopRecording does nothing if recording is already false; the recorder is still released
        // and cleared.
        if (audioRecord != null) {
            stopRecording();
            VaLog.debug(TAG, "release begin");
            audioRecord.release();
            VaLog.debug(TAG, "release ok");
            audioRecord = null;
        }
        recording = false;
    }

    public final void requestAudioFocus() {
        long beginTime = System.currentTimeMillis();
        VaLog.debug(TAG, "requestAudioFocus begin");
        audioManager.ifPresent(audioMgr -> requestFocus(audioMgr));
        VaLog.debug(TAG, "requestAudioFocus end, cost {}", System.currentTimeMillis() - beginTime);
    }

    /**
     * 开始录音
     */
    public boolean startRecording() {
        VaLog.debug(TAG, "start Recording ");
        // A second start while recording returns true without restarting anything.
        if (recording) {
            VaLog.error(TAG, "start already in recording");
            return recording;
        }
        if (!hasRecordPermission()) {
            VaLog.error(TAG, "no record permission");
            return false;
        }
        requestAudioFocus();
        VaLog.d(TAG, "startRecording begin");
        VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, true));
        // Flags are cleared before the recorder starts, so a previous session's error or data
        // cannot end or affect this one.
        hasData = false;
        recordError = false;
        lastDataTime = 0;
        if (audioRecord == null) {
            initAudioRecord(bufferSize);
        }
        if (audioRecord != null) {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "startRecording IllegalStateException");
                audioManager.ifPresent(audioMgr -> abandonFocus(audioMgr));
                this.recording = false;
                return recording;
            }
            // startRecording can return without throwing yet leave the recorder not recording;
            // this is treated as a failure and focus is given back.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                VaLog.error(TAG, "record is not in recoding");
                audioManager.ifPresent(audioMgr -> abandonFocus(audioMgr));
                this.recording = false;
                return recording;
            }
        }
        // The session changes only after a successful start, so any loop from an earlier recording
        // exits at its next check.
        readSession++;
        this.recording = true;
        startTime = SystemClock.elapsedRealtime();
        // 启动读取数据的线程
        startReadThread();
        VaLog.debug(TAG, "startRecording end");
        return recording;
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (!recording) {
            VaLog.debug(TAG, "audio Recording has stopped.");
            return;
        }
        VaLog.debug(TAG, "stop Recording start");
        stopAudioRecord();
        VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, false));
        VaLog.debug(TAG, "stop Recording end");
    }

    /**
     * Stops the recorder and abandons the audio focus.
     */
    public final void stopAudioRecord() {
        if (audioRecord != null) {
            // Clearing recording before stop lets the loop thread exit even when stop throws.
            recording = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "IllegalStateException");
            }
            VaLog.debug(TAG, "abandonAudioFocus");
            audioManager.ifPresent(audioMgr -> abandonFocus(audioMgr));
        }
    }

    /**
     * Logs focus changes only; no recording state changes on gain or loss.
     */
    public class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    VaLog.debug(TAG, "Gain the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    VaLog.debug(TAG, "Lost the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VaLog.debug(TAG, "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VaLog.debug(TAG, "Lost the audio focus temporary, stop playing the audio.");
                    break;
                default:
                    break;
            }
        }
    }
}
