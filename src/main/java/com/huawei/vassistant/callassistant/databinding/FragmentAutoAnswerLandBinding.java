/*
 * Presents a HwOverScrollLayout as the ViewBinding root; nothing is inflated or looked up here,
 * and getRoot just returns the public, non-final rootView field.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

public final class FragmentAutoAnswerLandBinding implements ViewBinding {
    @NonNull
    public HwOverScrollLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HwOverScrollLayout getRoot() {
        return this.rootView;
    }
}
