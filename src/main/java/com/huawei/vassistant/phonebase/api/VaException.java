package com.huawei.vassistant.phonebase.api;

/**
 * 应用内部的受检异常, 如系统服务取不到时抛出
 */
public class VaException extends Exception {
    private static final long serialVersionUID = 1L;

    public VaException(String message) {
        super(message);
    }
}
