package com.huawei.hiassistant.platform.base.northinterface.visible;

/**
 * 可见即可说的回调
 */
public interface VisibleKitListener {
}
