/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

public interface UIValueDlg {
}
