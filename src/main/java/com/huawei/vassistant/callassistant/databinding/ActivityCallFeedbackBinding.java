/*
 * View binding that exposes one RelativeLayout as the feedback screen root through getRoot, with
 * no child views.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCallFeedbackBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
