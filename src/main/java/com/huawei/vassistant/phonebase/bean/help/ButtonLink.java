/*
 * Pairs a display name with a ClickAction; both fields are public, null until set, and the
 * accessors only read or write them.
 */
package com.huawei.vassistant.phonebase.bean.help;

/**
 * 引导教学链接
 *
 */
public class ButtonLink {
    public String name;
    public ClickAction clickAction;

    public ClickAction getClickAction() {
        return clickAction;
    }

    public String getName() {
        return name;
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setName(String name) {
        this.name = name;
    }
}
