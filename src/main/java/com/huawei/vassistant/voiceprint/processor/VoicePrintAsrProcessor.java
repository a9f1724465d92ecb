/*
 * Drives local ASR and a parallel audio recording for one numbered step at a time. startListening
 * stores the step and starts ASR with a 5000 ms threshold. The ASR engine then calls startRecord,
 * which opens a new recorder whose listener sends each chunk to ASR and also keeps a copy. When
 * recording ends, the whole step's audio is Base64 encoded and passed to the OnAsrRecordListener.
 * A delayed timeout task and onSpeechEnd both stop the recorder, and cancelAsr resets everything.
 */
package com.huawei.vassistant.voiceprint.processor;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.LocalAsr;
import com.huawei.vassistant.commonservice.api.aiprovider.LocalAsrListener;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.voiceprint.VoicePrintRecord;
import com.huawei.vassistant.voiceprint.listener.OnAsrRecordListener;
import com.huawei.vassistant.voiceprint.listener.OnAudioRecordListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

public class VoicePrintAsrProcessor implements LocalAsrListener {
    private static final String TAG = "VoicePrintAsrProcessor";
    private static final String VOICE_TIMEOUT_THRESHOLD_KEY = "timeout_threshold_ms";
    private static final long TIMEOUT = 5000;

    /**
     * Looked up once per instance, and every ASR call in this class goes through this reference.
     */
    private LocalAsr asr = VoiceRouter.findInstance(LocalAsr.class).orElse(null);
    private VoicePrintRecord record;
    private OnAsrRecordListener listener;
    /**
     * Shared by startRecord, onSpeechEnd and cancelAsr, which post or remove this same instance on
     * the TAG executor. On firing, it stops any current recording and cancels listening.
     */
    private Runnable timeoutTask = new Runnable() {
        private void closeRecord(VoicePrintRecord record) {
            record.stopAudioRecord();
        }

        @Override
        public void run() {
            Optional.ofNullable(record).ifPresent(this::closeRecord);
            asr.cancelAsrListening();
        }
    };

    /**
     * -1 means no step is active; cancelAsr sets it back to this value.
     */
    private int step = -1;

    /**
     * 构造函数
     *
     * @param listener asr回调
     */
    public VoicePrintAsrProcessor(OnAsrRecordListener listener) {
        this.listener = listener;
    }

    /**
     * release asr and record
     */
    public void cancelAsr() {
        asr.cancelAsrListening();
        AppExecutors.createTaskExecutor(TAG).removeCallbacks(timeoutTask);
        Optional.ofNullable(record).ifPresent(VoicePrintRecord::stopAndReset);
        // The ASR engine is destroyed only when the SDK is not ready; otherwise it is just
        // cancelled and kept for reuse.
        if (!AppManager.SDK.isSdkReady()) {
            asr.destroy();
        }
        step = -1;
    }

    /**
     * 异步初始化asr
     */
    public void initAsync() {
        // Initialisation runs off the caller's thread, and the result code reaches the listener
        // through onAsrInit.
        AppExecutors.createTaskExecutor(TAG).async(this::initAsr);
    }

    private void initAsr() {
        int code = asr.init(this);
        Optional.ofNullable(listener).ifPresent(listener -> listener.onAsrInit(code));
    }

    /**
     * 启动asr语音转文本
     *
     * @param step serval step
     */
    public void startListening(int step) {
        VaLog.d(TAG, "startListening:{}", step);
        // Stored before ASR starts, because startRecord, which ASR calls back, reads this field to
        // tag the new recording.
        this.step = step;
        Intent intent = new Intent();
        intent.putExtra(VOICE_TIMEOUT_THRESHOLD_KEY, TIMEOUT);
        asr.startAsrListening(intent);
    }

    @Override
    public void onPartialResult(VoiceKitMessage message) {
    }

    @Override
    public void onSpeechEnd() {
        VaLog.d(TAG, "onSpeechEnd");
        // Removing the pending timeout first stops it from firing later against a recording that
        // has already ended.
        AppExecutors.createTaskExecutor(TAG).removeCallbacks(timeoutTask);
        Optional.ofNullable(record).ifPresent(VoicePrintRecord::stopAudioRecord);
    }

    @Override
    public void onSpeechStart() {
        VaLog.d(TAG, "onSpeechStart");
    }

    private void writeAudio(byte[] data) {
        asr.writeAsrAudio(data);
    }

    @Override
    public void startRecord() {
        VaLog.d(TAG, "startRecord: {}", step);
        // A new recorder is made for each start, and its listener captures the current step, so a
        // later change to step does not relabel this audio.
        record = new VoicePrintRecord();
        record.startAudioRecord(new AudioRecordListener(step, listener));
        Optional.ofNullable(listener).ifPresent(listener -> listener.onAudioStart(step));
        // 重写timeout任务
        AppExecutors.createTaskExecutor(TAG).removeCallbacks(timeoutTask);
        // Any earlier timeout is removed first, so only one is pending. The delay of 5000 + 1000 =
        // 6000 ms gives one second past the threshold passed to ASR.
        AppExecutors.executeDelayed(timeoutTask, TIMEOUT + 1000, TAG);
    }

    @Override
    public void stopRecord() {
        VaLog.d(TAG, "stopRecord");
    }

    class AudioRecordListener implements OnAudioRecordListener {
        private OnAsrRecordListener listener;
        private final int step;
        /**
         * Collects every chunk of this recording so the full audio can be reported at the end.
         */
        private final ByteArrayOutputStream buffer;

        AudioRecordListener(int step, OnAsrRecordListener listener) {
            this.step = step;
            this.listener = listener;
            buffer = new ByteArrayOutputStream();
        }

        @Override
        public void onAudioBuffer(byte[] buffer) {
            if (buffer == null || buffer.length == 0) {
                return;
            }

            try {
                // The copy goes into the local buffer while the original array goes to ASR.
                // OutputStream.write is declared to throw IOException, which is why the catch
                // exists.
                byte[] data = Arrays.copyOf(buffer, buffer.length);
                writeAudio(buffer);
                this.buffer.write(data);
            } catch (IOException e) {
                VaLog.e(TAG, "onAudioBuffer write error");
            }
        }

        @Override
        public void onAudioEnd() {
            // Encodes all audio gathered since the last reset. With no audio this gives an empty
            // string, which the next line also maps to "".
            String encoded = Base64.getEncoder().encodeToString(buffer.toByteArray());
            String base64 = TextUtils.isEmpty(encoded) ? "" : encoded;
            VaLog.d(TAG, "onAudioEnd:{}  data:{}", step, base64.length());
            // Cleared after encoding so a second end signal would not report the same audio again.
            buffer.reset();
            Optional.ofNullable(listener).ifPresent(listener -> notifyAudioEnd(base64, listener));
        }

        private void notifyAudioEnd(String base64, OnAsrRecordListener listener) {
            listener.onAudioEnd(step, base64);
        }
    }
}
