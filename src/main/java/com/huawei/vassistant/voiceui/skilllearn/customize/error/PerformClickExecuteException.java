package com.huawei.vassistant.voiceui.skilllearn.customize.error;

/**
 * 点击指令执行失败
 */
public class PerformClickExecuteException extends BaseSimulationException {
    public PerformClickExecuteException(String message) {
        super(message);
    }
}
