/*
 * Pairs a display name with the ClickAction to run for it, as a plain mutable bean with no checks,
 * so either field may be null.
 */
package com.huawei.vassistant.commonbean.common;

/**
 * Description: 跳转关系
 */
public class ButtonLink {
    private ClickAction clickAction;
    private String name;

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
