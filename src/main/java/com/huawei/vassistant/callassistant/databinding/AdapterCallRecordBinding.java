/*
 * Holds a RelativeLayout root in a public, reassignable field, and getRoot returns whatever was
 * last stored there; this class has no inflate or bind.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterCallRecordBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
