/*
 * Names the units on the message bus, such as XIAO_YI_APP, the target of AgentSoundTtsManager's
 * voice-list reply.
 */
package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

/**
 * PhoneUnitName
 */
public enum PhoneUnitName implements VaUnitNameInterface {
    /**
     * 语音界面
     */
    VOICE_UI,
    /**
     * 唤醒引擎
     */
    WAKEUP,
    /**
     * 通话控制
     */
    CALL_CONTROL,
    /**
     * 驾驶模式
     */
    DRIVEMODE,

    /*
     * 翻译
     */
    TRANSLATION,

    TEST,

    VDRIVE,

    READER,

    NUANCE,

    CAPTION,

    SOUND_CLONE,

    /**
     * 通话助手
     */
    CALL_ASSISTANT,

    XIAO_YI_APP;
    /**
     * Same value as type, so a unit prints in logs as the exact string type returns.
     */
    @Override
    public String toString() {
        return type();
    }

    @Override
    public String type() {
        return name();
    }
}
