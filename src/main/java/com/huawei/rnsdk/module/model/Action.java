/*
 * Four download actions, each paired with a lowercase string that getValue returns for use outside
 * the enum.
 */
package com.huawei.rnsdk.module.model;

/**
 * 动作
 */
public enum Action {
    DOWNLOAD("download"),
    DOWNLOAD_UPDATE("download_update"),
    DOWNLOAD_FINISH("download_finish"),
    DOWNLOAD_FAIL("download_fail");

    Action(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    String value;

}
