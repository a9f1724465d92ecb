/*
 * Detects when any recording uses the VOICE_COMMUNICATION audio source, treated here as VoIP, and
 * notifies listeners; it also toggles the audio parameter "ASR_AEC". isRecordingInVoip polls the
 * active recording configurations. The static recordingCallback, attached by
 * registerRecordingCallback, reacts to configuration changes by calling the main listener and then
 * the fallback listener. Both listeners and the callback are static, so every instance shares
 * them, while callbackRegistered stops double registration or unregistration.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 关于语音录音的管理器
 *
 */
public class AudioRecoderManager {
    /**
     * Volatile so that other threads reading the lazily created singleton see it fully
     * constructed.
     */
    public static volatile AudioRecoderManager instance;
    public static AudioRecordingListener recordingListener;
    public static AudioRecordingListener fallbackRecordingListener;
    /**
     * Set after registering and cleared after unregistering, so repeated calls to either method
     * act only once per change of state.
     */
    public boolean callbackRegistered;

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static synchronized AudioRecoderManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecoderManager.class) {
                if (instance == null) {
                    instance = new AudioRecoderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 接口，用于在VOIP录音时通知
     *
     */
    public interface AudioRecordingListener {
        /**
         * VOIP录音成功
         */
        void onRecordingInVoip();
    }

    /**
     * VOIP 是否开启录音
     *
     * @return VOIP 是否开启录音
     */
    public boolean isRecordingInVoip() {
        // Returns false when no AudioManager is available; otherwise true if any active recording
        // configuration has VOICE_COMMUNICATION as its client source.
        return getAudioManager()
            .map(audioManager -> hasVoipClientSource(audioManager.getActiveRecordingConfigurations()))
            .orElse(false);
    }

    /**
     * 查询是否设置了录音监听
     *
     * @return 是否设置了录音监听
     */
    public boolean hasListener() {
        // True when either listener is set, whether or not the callback is registered.
        if (recordingListener != null || fallbackRecordingListener != null) {
            return true;
        }
        return false;
    }

    /**
     * 注册录音监听器
     */
    public void registerRecordingCallback() {
        if (callbackRegistered) {
            return;
        }
        Optional.ofNullable(getAudioManager().get()).ifPresent(audioManager ->
                audioManager.registerAudioRecordingCallback(recordingCallback, null));
        callbackRegistered = true;
    }

    /**
     * 注销录音监听器
     */
    public void unregisterRecordingCallback() {
        if (!callbackRegistered) {
            return;
        }
        Optional.ofNullable(getAudioManager().get()).ifPresent(audioManager ->
                audioManager.unregisterAudioRecordingCallback(recordingCallback));
        callbackRegistered = false;
    }

    public static AudioManager.AudioRecordingCallback recordingCallback = new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            // Only a change whose configurations include a VoIP source notifies. A change after
            // the VoIP recording stops sends nothing, and the notification repeats on each later
            // change while the recording lasts.
            boolean recordingInVoipInner = checkVoipRecording(configs);
            VaLog.i("AudioRecoderManager", "recordingInVoipInner = " + recordingInVoipInner);
            if (recordingInVoipInner) {
                // The main listener is called first, then the fallback; a null listener is
                // skipped.
                Optional.ofNullable(getRecordingListener()).ifPresent(AudioRecordingListener::onRecordingInVoip);
                Optional.ofNullable(getFallbackListener()).ifPresent(AudioRecordingListener::onRecordingInVoip);
            }
        }
    };

    public static boolean checkVoipRecording(List<AudioRecordingConfiguration> audioRecordingConfigurations) {
        return hasVoipClientSource(audioRecordingConfigurations);
    }

    /**
     * Returns empty when there is no application context or the audio service is missing or not an
     * AudioManager, so callers never receive a null manager.
     */
    public final Optional<AudioManager> getAudioManager() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        Object audioManagerObj = context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManagerObj == null) {
            return Optional.empty();
        }
        AudioManager audioManager = null;
        if (audioManagerObj instanceof AudioManager) {
            audioManager = (AudioManager) audioManagerObj;
        }
        if (audioManager == null) {
            return Optional.empty();
        }
        return Optional.of(audioManager);
    }

    /**
     * 设置录音监听
     *
     * @param listener 录音监听
     */
    public void setRecordingListener(AudioRecordingListener listener) {
        // Replaces the static listener shared by all instances; passing null removes it.
        recordingListener = listener;
    }

    /**
     * 获取录音监听.
     *
     * @return 录音监听
     */
    public static AudioRecordingListener getRecordingListener() {
        return recordingListener;
    }

    /**
     * 设置回退监听
     *
     * @param listener 回退监听
     */
    public void setFallbackListener(AudioRecordingListener listener) {
        fallbackRecordingListener = listener;
    }

    /**
     * 获取回退监听
     *
     * @return 回退监听
     */
    public static AudioRecordingListener getFallbackListener() {
        return fallbackRecordingListener;
    }

    /**
     * A null list gives false and null entries are skipped. For example, a list with one MIC
     * recording and one VOICE_COMMUNICATION recording gives true.
     */
    public static boolean hasVoipClientSource(List<AudioRecordingConfiguration> audioRecordingConfigurations) {
        if (audioRecordingConfigurations == null) {
            return false;
        }
        return audioRecordingConfigurations.stream()
            .anyMatch(configuration -> configuration != null
                && configuration.getClientAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    /**
     * 设置Aec是否启用
     *
     * @param enable 是否启用
     */
    public void setAecEnabled(boolean enable) {
        // Reads "ASR_AEC" first and writes only when the state differs. Any reply other than
        // "ON" or "ASR_AEC=ON" counts as off. The value written is "ASR_AEC=ON" or "ASR_AEC=OFF",
        // formatted with Locale.ROOT so it does not depend on the device locale.
        Context context = AppConfig.getAppContext();
        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        if (obj instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) obj;
            String currentParam = audioManager.getParameters("ASR_AEC");
            boolean isCurrentOn = "ON".equals(currentParam) || "ASR_AEC=ON".equals(currentParam);
            VaLog.d("AudioRecoderManager", "ASR_AEC current is: {}  target {}", isCurrentOn, enable);
            if (isCurrentOn == enable) {
                VaLog.d("AudioRecoderManager", "return, ASR_AEC is already : {}", enable);
                return;
            }
            String param = enable ? "ON" : "OFF";
            VaLog.d("AudioRecoderManager", "setAecOn with parameter: {}", param);
            audioManager.setParameters(String.format(Locale.ROOT, "%s=%s", "ASR_AEC", param));
            // Reads the parameter back after writing only so the resulting state appears in the
            // log.
            VaLog.d("AudioRecoderManager", "after setAecOn, aec state: " + audioManager.getParameters("ASR_AEC"));
        }
    }
}
