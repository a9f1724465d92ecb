/*
 * Receives the outcome of deleting stored skill data: either an error or success.
 */
package com.huawei.vassistant.voiceui.setting.instruction.listener;

public interface OnDeleteListener {
    void onDeleteSaveError();

    void onDeleteSuccess();
}
