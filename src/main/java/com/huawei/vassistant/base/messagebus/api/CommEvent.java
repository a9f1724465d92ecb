/*
 * Wraps any caller-supplied string as a bus event whose type() returns that string unchanged, for
 * events outside the fixed enums.
 */
package com.huawei.vassistant.base.messagebus.api;

import androidx.annotation.NonNull;

/**
 * 通用事件，用于扩展使用
 */
public final class CommEvent implements VaEventInterface {
    /**
     *通用事件名称
     */
    public String type;

    public CommEvent(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String type() {
        return type;
    }
}
