/*
 * Receives the outcome of saving a skill; a success carries the skill id.
 */
package com.huawei.vassistant.voiceui.setting.instruction.listener;

public interface SaveListener {
    void onSaveError();

    void onSaveSuccess(String skillId);
}
