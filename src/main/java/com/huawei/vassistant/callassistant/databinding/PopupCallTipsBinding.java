/*
 * Presents a HwBubbleLayout as the ViewBinding root, and getRoot returns the public, non-final
 * rootView field with no inflation or lookup.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

public final class PopupCallTipsBinding implements ViewBinding {
    @NonNull
    public HwBubbleLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HwBubbleLayout getRoot() {
        return this.rootView;
    }
}
