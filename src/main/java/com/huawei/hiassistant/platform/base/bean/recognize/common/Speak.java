package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * 播报指令内容
 */
public class Speak {
    private String text;
    private String style;
    private String person;
    private String language;
    private String type;
    private String ssml;
    private boolean isAsync;

    public String getText() {
        return text;
    }

    public String getStyle() {
        return style;
    }

    public String getPerson() {
        return person;
    }

    public String getLanguage() {
        return language;
    }

    public String getType() {
        return type;
    }

    public String getSsml() {
        return ssml;
    }

    public boolean isAsync() {
        return isAsync;
    }
}
