package com.huawei.hiassistant.platform.base.module;

/**
 * 开始录音的类型
 */
public enum RecordStartType {
    OTHER("0"),
    INTERRUPT("1"),
    CONTINUE("2"),
    MULTI_TURN("3"),
    COMMON_REJECTION("4");

    private final String type;

    RecordStartType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
