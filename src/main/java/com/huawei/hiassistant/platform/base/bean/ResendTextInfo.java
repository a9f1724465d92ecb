package com.huawei.hiassistant.platform.base.bean;

/**
 * 延时重发文本识别的信息
 */
public class ResendTextInfo {
    private String text;
    private int delay;

    public String getText() {
        return text;
    }

    public int getDelay() {
        return delay;
    }
}
