/*
 * Supplies BaseSettingInteractor with the voice interaction service component, written as
 * package/.relative-class-name.
 */
package com.huawei.vassistant.codeboot;

import com.huawei.vassistant.common.util.BaseSettingInteractor;

/**
 * 提供交互服务组件名
 */
public class SettingInteractor extends BaseSettingInteractor {
    @Override
    public String getInteractorServiceComponent() {
        return "com.huawei.vassistant/.voiceui.service.FakeVoiceInteractionService";
    }
}
