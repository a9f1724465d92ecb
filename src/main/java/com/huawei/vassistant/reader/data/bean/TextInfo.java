/*
 * Holds display text with a need-read flag and a click action, all exposed only through getters.
 */
package com.huawei.vassistant.reader.data.bean;

public class TextInfo {
    private String text;

    private boolean isNeedRead;

    private ClickAction clickAction;

    public ClickAction getClickAction() {
        return clickAction;
    }

    public String getText() {
        return text;
    }

    public boolean isNeedRead() {
        return isNeedRead;
    }
}
