package com.huawei.hiassistant.platform.framework.abilityconnector;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.AsrAbilityInterface;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 语音转写能力回调：初始化、录音起止、语音起止、部分结果与出错交北向接口给BaseAsrListener
 */
public class AsrAbilityCallback implements AsrAbilityInterface.Callback {
    private static void send(int type, Object body) {
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, type, body);
    }

    @Override
    public void onInit() {
        send(108029, null);
    }

    @Override
    public void startRecord() {
        send(108030, null);
    }

    @Override
    public void stopRecord() {
        send(108031, null);
    }

    @Override
    public void onSpeechStart() {
        send(108032, null);
    }

    @Override
    public void onSpeechEnd() {
        send(108033, null);
    }

    @Override
    public void onPartialResult(VoiceKitMessage textResult) {
        send(208015, textResult);
    }

    @Override
    public void onError(int errorCode, String message) {
        send(208014, new ErrorInfo(errorCode, message));
    }
}
