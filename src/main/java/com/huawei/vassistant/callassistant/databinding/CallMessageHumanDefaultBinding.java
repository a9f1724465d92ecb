/*
 * Exposes a HwColumnRelativeLayout as the root of a view binding, and getRoot returns whatever the
 * public, non-final root field holds, with no inflation or id lookup.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;

public final class CallMessageHumanDefaultBinding implements ViewBinding {
    @NonNull
    public HwColumnRelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HwColumnRelativeLayout getRoot() {
        return this.root;
    }
}
