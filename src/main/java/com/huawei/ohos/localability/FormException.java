package com.huawei.ohos.localability;

/**
 * 卡片接口调用异常
 */
public class FormException extends Exception {
    private static final long serialVersionUID = 1L;

    public FormException(String message) {
        super(message);
    }
}
