package com.huawei.hiassistant.platform.base.northinterface.ui;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * 接收SDK发给界面的消息
 */
public abstract class BaseUiListener {
    public abstract void onReceive(VoiceKitMessage message);
}
