/*
 * Accessibility delegate that keeps the default node info for a view but reports the view to
 * accessibility services as disabled.
 */
package com.huawei.hiscenario.create.adapter;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 无障碍Disabler
 */
public final class AccessibilityDisabler extends View.AccessibilityDelegate {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setEnabled(false);
    }
}
