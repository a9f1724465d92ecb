/*
 * Records voiceprint audio through an AudioRecordService, using this object's hash code as the
 * record id for stop and reset calls. Starting resets the session, attaches listeners that forward
 * audio buffers and the end-of-recording state to an OnAudioRecordListener, requests audio focus,
 * and then starts. stopAudioRecord only stops; stopAndReset also resets the session.
 */
package com.huawei.vassistant.voiceprint;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.record.AudioRecordBufferListener;
import com.huawei.vassistant.commonservice.api.record.AudioRecordService;
import com.huawei.vassistant.commonservice.api.record.AudioRecordStateListener;
import com.huawei.vassistant.voiceprint.listener.OnAudioRecordListener;

import java.util.Optional;

/**
 * class VoicePrintRecord 声纹音频录制
 *
 */
public class VoicePrintRecord {
    private static final String TAG = "VoicePrintRecord";

    public final AudioRecordService audioRecordService;
    public final int recordId;

    public VoicePrintRecord() {
        audioRecordService = VoiceRouter.createService(AudioRecordService.class);
        // The identity hash is used as the id, so separate instances usually address separate
        // sessions.
        recordId = hashCode();
    }

    /**
     * 停止录制并清理服务
     */
    public void stopAndReset() {
        // Stop comes before reset so the session is ended before it is cleared.
        audioRecordService.stop(recordId, false);
        audioRecordService.reset(recordId);
    }

    /**
     * 结束录音, {@link #startAudioRecord(OnAudioRecordListener) 开始录制}和
     * {@link #stopAudioRecord()}成对使用
     */
    public void stopAudioRecord() {
        VaLog.d(TAG, "stopAudioRecord");
        audioRecordService.stop(recordId, false);
    }

    /**
     * 开始录制音频
     */
    public void startAudioRecord(OnAudioRecordListener listener) {
        // reset returns an object whose setters chain, configuring the session before start.
        audioRecordService.reset(recordId)
            .setBufferListener(new VoicePrintAudioListener(listener))
            .setStateListener(new VoicePrintAudioStateListener(listener))
            .setRequestAudioFocus(true);
        audioRecordService.start(false);
    }

    /**
     * 音频录制状态监听类
     */
    public class VoicePrintAudioStateListener implements AudioRecordStateListener {
        public OnAudioRecordListener listener;

        public VoicePrintAudioStateListener(OnAudioRecordListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStateChange(int state) {
            switch (state) {
                // 录制结束
                case 2:
                    // A null listener makes the end-of-recording state a no-op; every other state
                    // is only logged.
                    Optional.ofNullable(listener).ifPresent(OnAudioRecordListener::onAudioEnd);
                    break;
                default:
                    VaLog.w(TAG, "onStateChange: Useless state");
            }
        }
    }

    /**
     * class VoicePrintAudioListener voice print audio listener
     *
     */
    public class VoicePrintAudioListener implements AudioRecordBufferListener {
        public OnAudioRecordListener listener;

        public VoicePrintAudioListener(OnAudioRecordListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBuffer(@NonNull byte[] buffer) {
            // Each buffer is passed through unchanged; with a null listener it is dropped.
            Optional.ofNullable(listener).ifPresent(
                audioRecordListener -> audioRecordListener.onAudioBuffer(buffer));
        }
    }
}
