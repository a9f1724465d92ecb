/*
 * Holds a FrameLayout root in a public, reassignable field, and getRoot returns whatever was last
 * stored there; this class has no inflate or bind.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CallAssistantChipsItemBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
