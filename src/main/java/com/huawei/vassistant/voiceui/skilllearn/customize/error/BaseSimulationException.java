package com.huawei.vassistant.voiceui.skilllearn.customize.error;

/**
 * 模拟学习过程中的错误
 */
public class BaseSimulationException extends Exception {
    public BaseSimulationException(String message) {
        super(message);
    }
}
