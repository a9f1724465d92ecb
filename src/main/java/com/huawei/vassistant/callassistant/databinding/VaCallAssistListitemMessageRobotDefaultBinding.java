/*
 * Binding that exposes an HwColumnRelativeLayout as its root. The public field is neither final
 * nor set here, so getRoot returns its current value.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;

public final class VaCallAssistListitemMessageRobotDefaultBinding implements ViewBinding {
    @NonNull
    public HwColumnRelativeLayout rootView;

    @Override
    @NonNull
    public HwColumnRelativeLayout getRoot() {
        return this.rootView;
    }
}
