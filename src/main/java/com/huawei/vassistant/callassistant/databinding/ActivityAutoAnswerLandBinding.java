/*
 * View binding that exposes one FrameLayout as the landscape screen root through getRoot, with no
 * child views.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAutoAnswerLandBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
