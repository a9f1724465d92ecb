package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * Conflict-group row that opens the voice message choice.
 */
public class UIVoiceMessagePopupItem extends UIConflictPopupItem {
    public UIVoiceMessagePopupItem(UIConflictGroup group) {
        super(group);
    }
}
