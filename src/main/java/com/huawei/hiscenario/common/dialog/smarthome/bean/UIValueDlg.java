package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * Marks a dialog that exchanges one value with its window instead of loading and saving itself.
 */
public interface UIValueDlg {
}
