/*
 * Satisfies ViewBinding with a FrameLayout root, and getRoot returns the public, non-final
 * rootView field as it stands when called.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PredefineLayoutBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
