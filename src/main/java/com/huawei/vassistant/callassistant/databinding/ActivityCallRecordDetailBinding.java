/*
 * View binding that exposes one LinearLayout as the record detail root through getRoot, with no
 * child views.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCallRecordDetailBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
