package com.huawei.hiassistant.platform.base.northinterface.ui;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * 北向接口：界面消息
 */
public interface KitUiInterface {
    void registerUiListener(BaseUiListener listener);

    /**
     * 提交界面执行的意图动作
     *
     * @param message 意图动作
     */
    void submitIntentionAction(VoiceKitMessage message);
}
