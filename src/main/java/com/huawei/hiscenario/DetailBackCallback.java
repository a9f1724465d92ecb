package com.huawei.hiscenario;

/**
 * Choice made in the detail's leave dialog: save the changes first (onSave) and then leave
 * (onFinish), or leave without saving (onFinish only).
 */
public interface DetailBackCallback {
    void onSave();

    void onFinish();
}
