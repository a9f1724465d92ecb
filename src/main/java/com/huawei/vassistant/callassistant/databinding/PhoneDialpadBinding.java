/*
 * Exposes a TableLayout as the ViewBinding root, and getRoot returns whatever the public,
 * non-final rootView field holds at call time.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhoneDialpadBinding implements ViewBinding {
    @NonNull
    public TableLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TableLayout getRoot() {
        return this.rootView;
    }
}
