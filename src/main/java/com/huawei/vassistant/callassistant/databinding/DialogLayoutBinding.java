/*
 * Binds a ScrollView as root for ViewBinding, and getRoot returns the current value of the public,
 * non-final rootView field without any lookup.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogLayoutBinding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }
}
