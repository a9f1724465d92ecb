/*
 * Holds one action of a settings NLP result: a slot object fixed at construction and an action
 * name that is always INFORM.
 */
package com.huawei.vassistant.commonbean.setting.request;

/**
 * 定义action动作属性。
 */
public class SettingAction {
    private SettingSlot slots;
    private String actName = "INFORM";

    public String getActName() {
        return this.actName;
    }

    public SettingAction(SettingSlot settingSlot) {
        this.slots = settingSlot;
    }

    public SettingSlot getSlots() {
        return this.slots;
    }
}
