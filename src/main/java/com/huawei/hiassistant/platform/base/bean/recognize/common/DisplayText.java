package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * 展示文本
 */
public class DisplayText {
    private String text;

    public String getText() {
        return text;
    }
}
