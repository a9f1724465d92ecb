/*
 * Sends call-assistant text to the SDK's streaming text-to-speech and tracks the id of the latest
 * utterance. speak() builds an Intent of options from the stored agent voice and the chip
 * platform, then passes the text and the Intent to AppManager.SDK. cancelSpeak() stops playback
 * only while something is speaking, and destroy() turns off audio to the far side and clears the
 * id.
 */
package com.huawei.vassistant.callassistant.speak;

import android.content.Intent;

import com.huawei.vassistant.base.sdkframe.sdk.AiProviderProxy;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.UUID;

/**
 * 播报
 */
public class CallSpeakAbility {
    /**
     * Holds a fresh random UUID after each speak() call and is emptied by destroy(). It starts
     * empty, so no utterance is current before the first speak.
     */
    public String currentUtteranceId = "";

    /**
     * 销毁
     */
    public void destroy() {
        VaLog.d("CallSpeakAbility", "destroy");
        HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
        currentUtteranceId = "";
    }

    /**
     * 取消播报
     */
    public void cancelSpeak() {
        VaLog.info("CallSpeakAbility", "cancel");
        AiProviderProxy aiProviderProxy = AppManager.SDK;
        if (aiProviderProxy.isSpeaking()) {
            aiProviderProxy.stopSpeak();
        }
    }

    /**
     * 播报
     *
     * @param text 文本内容
     */
    public void speak(String text) {
        VaLog.info("CallSpeakAbility", "text:{}", text);
        Intent intent = new Intent();
        currentUtteranceId = UUID.randomUUID().toString();
        intent.putExtra("utteranceId", currentUtteranceId);
        // When the stored sound JSON does not parse to an object, no toneColor or style extra is
        // sent. Person 0 selects the anthropomorphic style, and any other value selects the oral
        // one.
        AgentTtsSoundInfo ttsSoundInfo = GsonUtils.fromJsonSanitized(ToneUtils.getAgentSound(),
                AgentTtsSoundInfo.class);
        if (ttsSoundInfo != null) {
            intent.putExtra("toneColor", ttsSoundInfo.getPerson());
            if (ttsSoundInfo.getPerson() == 0) {
                intent.putExtra("style", "anthropomorphic");
            } else {
                intent.putExtra("style", "interaction-oral");
            }
        }
        int audioDeviceType;
        // On Qualcomm the device type is carried in the Intent. On other chips, audio to the other
        // party is switched on here and stays on until destroy() switches it off.
        if (SysPropUtil.isQualcomm()) {
            audioDeviceType = 18;
            intent.putExtra("audioDeviceType", audioDeviceType);
        } else {
            HiVoiceAudioManager.getInstance().transmitAudioToOpposite(true);
        }
        intent.putExtra("ttsMode", 1);
        audioDeviceType = SysPropUtil.isQualcomm() ? 3 : 0;
        AppManager.SDK.textToSpeakWithStream(text, intent, audioDeviceType);
    }
}
