package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * 指令执行结果对应的应答：结果码、展示文本与播报内容
 */
public class Response {
    private String resultCode;
    private DisplayText commandUserInteractionDisplayText;
    private Speak commandUserInteractionSpeak;

    public String getResultCode() {
        return resultCode;
    }

    public DisplayText getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public Speak getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }
}
