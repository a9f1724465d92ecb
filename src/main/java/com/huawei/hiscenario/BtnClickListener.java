package com.huawei.hiscenario;

/**
 * Told when a dialog's confirm or cancel button is pressed; the dialog passes itself.
 */
public interface BtnClickListener {
    void onConfirm(Object dialog);

    void onCancel(Object dialog);

    default void onConfirm() {
    }

    default void onCancel() {
    }
}
