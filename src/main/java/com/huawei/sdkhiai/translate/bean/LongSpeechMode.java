/*
 * Maps each long-speech segmentation mode to its string value, and looks a mode up again from that
 * string.
 */
package com.huawei.sdkhiai.translate.bean;

/**
 * 长语音是否需要分段.
 */
public enum LongSpeechMode {
    /**
     * 返回结果分段，有标点符号.
     */
    WITH_SEGMENT("withSegment"),

    /**
     * 返回结果不分段，无标点符号.
     */
    WITHOUT_SEGMENT("withoutSegment");

    private String value;

    LongSpeechMode(String v) {
        this.value = v;
    }

    /**
     * 根据参数名称获取对应具体的枚举.
     *
     * @param value 参数值
     * @return 是否需要分段
     */
    public static LongSpeechMode getModeByValue(String value) {
        // A linear scan over both constants; an unknown value, including null, yields null rather
        // than an exception, so callers must check the result.
        for (LongSpeechMode mode : LongSpeechMode.values()) {
            if (mode.getValue().equals(value)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * 获取参数值对应的名称.
     *
     * @return 分段的参数名称
     */
    public String getValue() {
        return value;
    }
}
