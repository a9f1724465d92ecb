package com.huawei.hwviewfetch.accessibility.callback;

/**
 * 回调接口，下发无障碍事件。
 */
@FunctionalInterface
public interface OnAccessibilityEventCallback {
    /**
     * 回调。
     *
     * @param eventType 触发事件
     */
    void onAccessibilityEvent(int eventType);
}
