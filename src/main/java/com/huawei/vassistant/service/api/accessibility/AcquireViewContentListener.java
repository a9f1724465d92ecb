/*
 * Callbacks from an accessibility content source: the connection outcome, then individual
 * accessibility nodes as events arrive.
 */
package com.huawei.vassistant.service.api.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public interface AcquireViewContentListener {
    void onConnect(boolean isSuccess);

    void onAccessibilityEvent(AccessibilityNodeInfo info);
}
