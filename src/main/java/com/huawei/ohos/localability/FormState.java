package com.huawei.ohos.localability;

/**
 * 卡片状态: whether the acquired form is the latest one.
 */
public enum FormState {
    UNKNOWN,
    DEFAULT,
    READY
}
