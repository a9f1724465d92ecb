/*
 * Exposes a toggle button as the binding root. The public, non-final field is never set in this
 * class, so getRoot returns whatever a caller stored.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.huawei.uikit.phone.hwtoggle.widget.HwToggleButton;

public final class ToggleItemBinding implements ViewBinding {
    @NonNull
    public HwToggleButton rootView;

    @Override
    @NonNull
    public HwToggleButton getRoot() {
        return this.rootView;
    }
}
