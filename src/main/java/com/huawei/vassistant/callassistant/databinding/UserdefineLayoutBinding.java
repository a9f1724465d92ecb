/*
 * Binding whose only member is a ConstraintLayout root. getRoot returns the public field as last
 * assigned, which this class never sets.
 */
package com.huawei.vassistant.callassistant.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UserdefineLayoutBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
