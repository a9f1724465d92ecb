/*
 * Holds an HwBubbleLayout root in a public, reassignable field, and getRoot returns whatever was
 * last stored there; this class has no inflate or bind.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

public final class BriefPopUpLayoutBinding implements ViewBinding {
    @NonNull
    public HwBubbleLayout rootView;

    @Override
    @NonNull
    public HwBubbleLayout getRoot() {
        return rootView;
    }
}
