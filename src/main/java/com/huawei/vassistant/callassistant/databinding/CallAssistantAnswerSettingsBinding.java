/*
 * Holds a LinearLayout root in a public, reassignable field, and getRoot returns whatever was last
 * stored there; this class has no inflate or bind.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CallAssistantAnswerSettingsBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
