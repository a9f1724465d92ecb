package com.huawei.vassistant.phoneaction.payload.skilllearn;

/**
 * 可点击文本对应的指令
 */
public class InstructionBean {
    private String type;

    public String getType() {
        return type;
    }
}
