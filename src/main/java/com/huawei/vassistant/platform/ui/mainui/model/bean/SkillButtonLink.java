/*
 * Pairs a name with a SkillClickAction, whose executeAction runs the parsed action. Both fields
 * stay null until they are set.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * 点击事件实体类
 */
public class SkillButtonLink {
    private SkillClickAction clickAction;

    private String name;

    public SkillClickAction getClickAction() {
        return clickAction;
    }

    public String getName() {
        return name;
    }

    public void setClickAction(SkillClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setName(String name) {
        this.name = name;
    }
}
