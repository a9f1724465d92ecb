/*
 * Speaks caption text through the shared TTS SDK. While captions are enabled, it raises the
 * accessibility volume and either routes or mutes the audio, then undoes this when the matching
 * utterance completes or fails. The constructor builds a TtsUiMsgProcess listener and registers it
 * on the message bus, and release unregisters it. Each speak call creates a new utterance id, and
 * completion or error callbacks for any other id are ignored. volumeRaised and originalVolume
 * together record whether restoreVolume must act and which level it must return to.
 */
package com.huawei.vassistant.caption.logic.ability.tts;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.util.CaptionLogicThread;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.service.tts.TtsUiMsgProcess;

import java.util.UUID;

/**
 * CaptionTtsAbility class.
 *
 */
public class CaptionTtsAbility {
    private static final String TAG = "CaptionTtsAbility";

    /**
     * The lowest accessibility volume used while caption speech plays.
     */
    private static final int MEDIUM_TTS_VOLUME = 11;

    /**
     * True only between a raise in speak and the next restoreVolume.
     */
    public boolean volumeRaised = false;
    /**
     * Id of the most recent caption utterance. It is reset on release so that callbacks for
     * earlier utterances no longer match.
     */
    public String currentUtteranceId = "";
    public int originalVolume = MEDIUM_TTS_VOLUME;
    public TtsUiMsgProcess ttsProcess;

    /**
     * CaptionTtsAbility construction function.
     */
    public CaptionTtsAbility() {
        VaLog.d(TAG, "CaptionTtsAbility constructor");
        initTtsProcess();
        VaMessageBus.registerListener(VaUnitName.BASE, ttsProcess);
    }

    public final void initTtsProcess() {
        this.ttsProcess = new TtsUiMsgProcess(new TtsUiMsgProcess.CallControlTtsListener() {
            @Override
            public void onTtsStart() {
                VaLog.d(TAG, "onTtsStart");
            }

            @Override
            public void onTtsComplete(final String utteranceId) {
                // Handled 200 ms later on the TTS thread, not on the thread that delivered the
                // callback.
                CaptionLogicThread.Tts.TTS_THREAD.runDelayed(() -> handleTtsComplete(utteranceId), 200L);
            }

            @Override
            public void onTtsError(final String utteranceId) {
                CaptionLogicThread.Tts.TTS_THREAD.runDelayed(() -> handleTtsError(utteranceId), 200L);
            }

            @Override
            public void onTtsInit() {
            }

            @Override
            public void onSdkError() {
            }

            @Override
            public void onSdkInitSuccess() {
            }

            private void handleTtsComplete(String completeUtteranceId) {
                // Only the latest speak's id matches. If an older utterance finishes after a newer
                // speak, it is ignored, and the volume stays raised until the newer one ends.
                if (!TextUtils.equals(currentUtteranceId, completeUtteranceId)) {
                    VaLog.i(TAG, "ignore not caption ttsComplete callBack");
                    return;
                }
                VaLog.d(TAG, "onTtsComplete");
                CaptionUtil.setAudioMuteState(false);
                restoreVolume();
            }

            private void handleTtsError(String error) {
                if (!TextUtils.equals(currentUtteranceId, error)) {
                    VaLog.i(TAG, "ignore not caption ttsError callBack");
                    return;
                }
                VaLog.d(TAG, "onTtsError");
                CaptionUtil.setAudioMuteState(false);
                restoreVolume();
            }
        });
    }

    /**
     * Release the TTS module.
     */
    public void release() {
        VaLog.d(TAG, "destroy");
        // Release undoes the volume raise and the mute itself, because completion callbacks stop
        // arriving once the listener is unregistered.
        restoreVolume();
        CaptionUtil.setAudioMuteState(false);
        VaMessageBus.unregisterListener(VaUnitName.BASE, ttsProcess);
        currentUtteranceId = "";
    }

    public final void restoreVolume() {
        // Guarded so that restoring from both a callback and release writes the volume only once.
        if (volumeRaised) {
            VolumeUtil.setAccessibilityVolume(originalVolume);
            volumeRaised = false;
        }
    }

    /**
     * isSpeaking.
     *
     * @return boolean.
     */
    public boolean isSpeaking() {
        VaLog.verbose(TAG, "isSpeaking");
        return AppManager.SDK.isSpeaking();
    }

    /**
     * cancelSpeak.
     */
    public void cancelSpeak() {
        VaLog.verbose(TAG, "cancel");
        if (isSpeaking()) {
            AppManager.SDK.stopSpeak();
        }
    }

    /**
     * speak.
     *
     * @param text tts content.
     */
    public void speak(String text) {
        VaLog.verbose(TAG, "speak text is {}", text);
        AiSubtitleReportUtils.reportSessionStart();
        Intent ttsIntent = new Intent();
        currentUtteranceId = UUID.randomUUID().toString();
        ttsIntent.putExtra("utteranceId", currentUtteranceId);
        // Captured only when the volume is not already raised. Example: at volume 5, speak records
        // 5 and sets 11; a second speak before completion keeps 5 and does not record 11.
        if (!volumeRaised) {
            originalVolume = VolumeUtil.getAccessibilityVolume();
        }
        VaLog.d(TAG, "currentTtsVol: {}", originalVolume);
        // The volume raise and the routing apply only when this check passes. Otherwise speech
        // plays at the current volume.
        if (CaptionUtil.isCaptionEnabledOnHisi()) {
            // raise the TTS volume to at least the medium level
            if (VolumeUtil.getAccessibilityVolume() < MEDIUM_TTS_VOLUME) {
                VolumeUtil.setAccessibilityVolume(MEDIUM_TTS_VOLUME);
                volumeRaised = true;
            }
            // Qualcomm devices get extra device and mode values on the intent. Other devices mute
            // audio instead, and it is unmuted on completion, error or release.
            if (SysPropUtil.isQualcomm()) {
                VaLog.d(TAG, "isQcomPlatform");
                ttsIntent.putExtra("audioDeviceType", 18);
                ttsIntent.putExtra("ttsMode", 3);
            } else {
                CaptionUtil.setAudioMuteState(true);
            }
        }
        // The stream is 3 on Qualcomm and STREAM_TTS on every other device.
        AppManager.SDK.textToSpeakWithStream(text, ttsIntent, SysPropUtil.isQualcomm() ? 3 : BaseSoundConstant.STREAM_TTS);
    }
}
