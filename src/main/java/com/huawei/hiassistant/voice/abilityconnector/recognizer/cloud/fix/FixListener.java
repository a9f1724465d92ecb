package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * FixListener
 *
 */
public interface FixListener {
    /**
     * onAsrPartialResult
     *
     * @param message message
     * @return boolean
     */
    boolean onAsrPartialResult(VoiceKitMessage message);
}
