package com.huawei.hiscenario;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;

/**
 * Lets screen readers announce a filter option as a checkable item with its checked state.
 */
public class ToggleAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        if (host instanceof Checkable) {
            info.setChecked(((Checkable) host).isChecked());
        }
    }
}
