package com.huawei.vassistant.phoneaction.payload.contentsensor;

/**
 * 模拟点击的执行策略: code为策略序号, nextStep为下一步, tts为播报文本
 */
public class Strategy {
    private int code;
    private String nextStep;
    private String tts;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }
}
