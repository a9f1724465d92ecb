/*
 * Satisfies ViewBinding for a LinearLayout root, and getRoot simply returns the public, non-final
 * rootView field as it stands at call time.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogChooseAudioBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
