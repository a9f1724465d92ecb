package com.huawei.hiassistant.platform.commonaction.payload.userinteraction;

/**
 * UserInteraction.StartRecord指令内容：多轮收音，是否沿用前端VAD
 */
public class StartRecord {
    private boolean continueFrontVad;

    public boolean isContinueFrontVad() {
        return continueFrontVad;
    }
}
