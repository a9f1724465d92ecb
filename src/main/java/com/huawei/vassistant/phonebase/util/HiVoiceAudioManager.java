/*
 * Gathers audio queries and controls for the assistant around the system AudioManager, which most
 * methods look up again from the application context on each call. One static recording callback
 * watches recording configuration changes. It is registered and unregistered through the
 * singleton, with a registered flag that stops repeated calls. Whenever any reported recording
 * uses the VOICE_COMMUNICATION source, the callback notifies the primary and secondary listeners.
 * Other methods report call and communication modes, switch AEC when interrupt is supported, set
 * mixing parameters that pass audio to the far end, and switch the high-definition record scene.
 * Without an AudioManager, the queries return false or an empty list and the AudioManager-based
 * controls do nothing.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.internalapi.InternalAecStateUtil;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 华为语音助手音频类的工具类。
 *
 */
public class HiVoiceAudioManager {
    /**
     * Created lazily by getInstance. It is volatile for the double-checked creation there.
     */
    public static volatile HiVoiceAudioManager instance;
    /**
     * Tracks whether this instance registered the static callback, so repeated register or
     * unregister calls do nothing.
     */
    public boolean registered;
    /**
     * Listeners are static, so the single recording callback sees them whichever instance set
     * them. Either one may be null.
     */
    public static AudioRecordingListener primaryRecordingListener;
    public static AudioRecordingListener secondaryRecordingListener;

    /**
     * Fires on every recording configuration change. Listeners are told only when the new list
     * holds a VoIP recording, and nothing is sent when VoIP recording stops.
     */
    public static AudioManager.AudioRecordingCallback recordingCallback = new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            boolean recordingInVoipInner = isRecordingInVoip(configs);
            VaLog.d("AudioRecoderManager", "recordingInVoipInner = {}", recordingInVoipInner);
            if (recordingInVoipInner) {
                Optional.ofNullable(getPrimaryRecordingListener()).ifPresent(AudioRecordingListener::onRecordingInVoip);
                Optional.ofNullable(getSecondaryRecordingListener()).ifPresent(AudioRecordingListener::onRecordingInVoip);
            }
        }
    };

    public static AudioRecordingListener getPrimaryRecordingListener() {
        return primaryRecordingListener;
    }

    public static AudioRecordingListener getSecondaryRecordingListener() {
        return secondaryRecordingListener;
    }

    public static boolean isRecordingInVoip(List<AudioRecordingConfiguration> configs) {
        return containsVoipRecording(configs);
    }

    /**
     * 获取单例。
     *
     * @return 单例
     */
    public static synchronized HiVoiceAudioManager getInstance() {
        // The first call creates the instance, and later calls return the same object.
        if (instance == null) {
            synchronized (HiVoiceAudioManager.class) {
                if (instance == null) {
                    instance = new HiVoiceAudioManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null list gives false, and an empty list also gives false because anyMatch finds no
     * element.
     */
    public static boolean containsVoipRecording(List<AudioRecordingConfiguration> configs) {
        if (configs == null) {
            return false;
        }
        return configs.stream().anyMatch(HiVoiceAudioManager::isVoipSource);
    }

    public static Boolean isInCallMode(AudioManager am) {
        return am.getMode() == AudioManager.MODE_IN_CALL;
    }

    public static Boolean isInCommunicationMode(AudioManager am) {
        return am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    public static Boolean hasActiveVoipRecording(AudioManager am) {
        return containsVoipRecording(am.getActiveRecordingConfigurations());
    }

    /**
     * 判断录音源是否是VoIP录音
     *
     * @param audioRecordingConfiguration 录音配置
     */
    public static boolean isVoipSource(AudioRecordingConfiguration audioRecordingConfiguration) {
        // Null entries count as not VoIP. Only the VOICE_COMMUNICATION client source matches, so a
        // plain MIC recording does not.
        return null != audioRecordingConfiguration
                && audioRecordingConfiguration.getClientAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    /**
     * 注册录音配置变化回调。
     */
    public void registerCallback() {
        if (registered) {
            return;
        }
        // The flag is set even when no AudioManager was found, so later calls do nothing until
        // unregisterCallback runs.
        getAudioManager().ifPresent(HiVoiceAudioManager::registerRecordingCallback);
        registered = true;
    }

    /**
     * 注册录音配置变化回调。
     *
     * @param audioManager audioManager 音频管理器类
     */
    public static void registerRecordingCallback(AudioManager audioManager) {
        audioManager.registerAudioRecordingCallback(recordingCallback, null);
    }

    /**
     * 设置AEC开关。
     *
     * @param on 是否开启
     */
    public void setAecOn(boolean on) {
        // AEC state changes only where PropertyUtil reports interrupt support. Elsewhere the call
        // only logs.
        if (PropertyUtil.isSupportInterrupt()) {
            VaTrace.logDebug("AudioRecoderManager", "setAecOn: {}", on);
            InternalAecStateUtil.tryUpdateAecState(AppConfig.getAppContext(), on);
        } else {
            VaTrace.logDebug("AudioRecoderManager", "setAecOn: Device not support Aec");
        }
    }

    public void setPrimaryRecordingListener(AudioRecordingListener listener) {
        HiVoiceAudioManager.primaryRecordingListener = listener;
    }

    public void setSecondaryRecordingListener(AudioRecordingListener listener) {
        HiVoiceAudioManager.secondaryRecordingListener = listener;
    }

    /**
     * 设置是否将音频传给对端
     *
     * @param isOpen 是否开启
     */
    public void transmitAudioToOpposite(boolean isOpen) {
        // Qualcomm platforms return before any parameter is touched.
        if (SysPropUtil.isQualcomm()) {
            VaLog.i("IaUtils", "QcomPlatform is not support");
            return;
        }
        VaLog.d("IaUtils", "transmitAudioToOpposite{}", isOpen);
        getAudioManager().ifPresent(audioManager -> setAudioMixParams(isOpen, audioManager));
    }

    /**
     * String concatenation gives each of the three keys the literal text true or false. For
     * example, isOpen true sends "maxStream0Vol=true", "audiomix2voicetx=true" and
     * "mute_tts=true".
     */
    public static void setAudioMixParams(boolean isOpen, AudioManager audioManager) {
        audioManager.setParameters("maxStream0Vol=" + isOpen);
        audioManager.setParameters("audiomix2voicetx=" + isOpen);
        audioManager.setParameters("mute_tts=" + isOpen);
    }

    /**
     * 注销录音配置变化回调。
     */
    public void unregisterCallback() {
        // Mirrors registerCallback. It unregisters only after a registration and then clears the
        // flag, even if no AudioManager is found.
        if (!registered) {
            return;
        }
        getAudioManager().ifPresent(HiVoiceAudioManager::unregisterRecordingCallback);
        registered = false;
    }

    /**
     * 启用或者关闭麦克风音频增强功能
     *
     * @param enable 是否开启
     */
    public void enableMicEnhancement(boolean enable) {
        VaLog.d("AudioRecoderManager", "enableMicEnhancement {}", enable);
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error("AudioRecoderManager", "AudioManager is NULL");
            return;
        }
        String sceneEnhancement = "high-definition-record";
        String recordSceneCurrent = audioManager.getParameters("RECORD_SCENE");
        // Both the bare value and the "RECORD_SCENE=high-definition-record" form count as on. Any
        // other reply, including null or empty, counts as off.
        boolean isEnhancementOn = TextUtils.equals(recordSceneCurrent, sceneEnhancement)
                || TextUtils.equals(recordSceneCurrent, "RECORD_SCENE=" + sceneEnhancement);
        VaLog.d("AudioRecoderManager", "RECORD_SCENE current is: {} target: {}", isEnhancementOn,
                enable);
        // Writes only when the state must change. With enhancement currently on and enable true it
        // returns early. With it off and enable true it sets RECORD_SCENE=high-definition-record,
        // and with it on and enable false it sets RECORD_SCENE=off.
        if (isEnhancementOn == enable) {
            return;
        }
        String scene = enable ? sceneEnhancement : "off";
        audioManager.setParameters("RECORD_SCENE=" + scene);
    }

    /**
     * 获取活跃的AudioPlaybackConfiguration列表
     *
     * @return AudioPlaybackConfiguration列表
     */
    public List<AudioPlaybackConfiguration> getActivePlaybackConfigurations() {
        // Returns a new empty list when no AudioManager is available.
        return getAudioManager().map(AudioManager::getActivePlaybackConfigurations).orElse(new ArrayList<>());
    }

    /**
     * 获取音频管理器。
     *
     * @return 音频管理器
     */
    public final Optional<AudioManager> getAudioManager() {
        // Returns empty when the audio service is null or is not an AudioManager.
        Object audioManagerObject = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManagerObject) {
            return Optional.empty();
        }

        Optional<AudioManager> audioManager =
                (audioManagerObject instanceof AudioManager) ? Optional.of((AudioManager) audioManagerObject)
                        : Optional.empty();
        if (!audioManager.isPresent()) {
            return Optional.empty();
        }
        return Optional.of(audioManager.get());
    }

    /**
     * 音频录音播放的监听器。
     *
     */
    public interface AudioRecordingListener {
        /**
         * 是否VoIP通话。
         */
        void onRecordingInVoip();
    }

    /**
     * 是否在通话中。
     *
     * @return 是否通话中，MODE_IN_CALL类型
     */
    public boolean isInCall() {
        // The mode must be exactly MODE_IN_CALL. A VoIP call in MODE_IN_COMMUNICATION gives false
        // here.
        return getAudioManager().map(HiVoiceAudioManager::isInCallMode).orElse(false);
    }

    /**
     * 是否VoIP通话模式。
     *
     * @return 是否VoIP通话，MODE_IN_COMMUNICATION类型
     */
    public boolean isInCommunication() {
        return getAudioManager().map(HiVoiceAudioManager::isInCommunicationMode).orElse(false);
    }

    /**
     * Checks the currently active recordings directly, independent of whether the callback is
     * registered.
     */
    public boolean isVoipRecording() {
        return getAudioManager().map(HiVoiceAudioManager::hasActiveVoipRecording).orElse(false);
    }

    /**
     * True if either listener is set. It does not say whether the callback is registered.
     */
    public boolean hasListener() {
        return null != primaryRecordingListener || null != secondaryRecordingListener;
    }

    /**
     * 注销录音配置变化回调。
     *
     * @param audioManager audioManager 音频管理器类
     */
    public static void unregisterRecordingCallback(AudioManager audioManager) {
        audioManager.unregisterAudioRecordingCallback(recordingCallback);
    }
}
