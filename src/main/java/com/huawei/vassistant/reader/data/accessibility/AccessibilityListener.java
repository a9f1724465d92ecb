package com.huawei.vassistant.reader.data.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能描述
 *
 * 无障碍事件监听器
 */
public interface AccessibilityListener {
    /**
     * 监听消息回传
     * @param accessibilityNodeInfo AccessibilityNodeInfo
     */
    void onAccessibilityEvent(AccessibilityNodeInfo accessibilityNodeInfo);
}
