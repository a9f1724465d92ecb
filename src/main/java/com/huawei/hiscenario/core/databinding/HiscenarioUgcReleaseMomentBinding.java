package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.huawei.hiscenario.core.R;

/**
 * Binding for hiscenario_ugc_release_moment: the views of the layout, found by id; the layout binds no variable.
 */
public abstract class HiscenarioUgcReleaseMomentBinding extends ViewDataBinding {
    public HiscenarioUgcReleaseMomentBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public static HiscenarioUgcReleaseMomentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioUgcReleaseMomentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioUgcReleaseMomentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioUgcReleaseMomentBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioUgcReleaseMomentBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_ugc_release_moment);
    }

    @Deprecated
    @NonNull
    public static HiscenarioUgcReleaseMomentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioUgcReleaseMomentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_ugc_release_moment, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioUgcReleaseMomentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioUgcReleaseMomentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_ugc_release_moment, null, false, obj);
    }
}
