package com.huawei.hiassistant.platform.commonaction.payload.userinteraction;

/**
 * UserInteraction.DialogFinished指令内容：结束原因与是否继续收音
 */
public class DialogFinished {
    private String finishReason;
    private boolean continuousListening;

    public String getFinishReason() {
        return finishReason;
    }

    public boolean isContinuousListening() {
        return continuousListening;
    }
}
