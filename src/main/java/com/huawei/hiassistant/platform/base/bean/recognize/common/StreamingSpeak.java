package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * 流式播报指令内容
 */
public class StreamingSpeak {
    private String text;
    private String status;
    private String toneId;
    private String style;
    private String priority;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToneId() {
        return toneId;
    }

    public String getStyle() {
        return style;
    }

    public String getPriority() {
        return priority;
    }
}
