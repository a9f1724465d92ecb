/*
 * Holds a FrameLayout root for ViewBinding, and getRoot hands back the public rootView field, so
 * its result follows any reassignment of that field.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentRecordDetailBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
