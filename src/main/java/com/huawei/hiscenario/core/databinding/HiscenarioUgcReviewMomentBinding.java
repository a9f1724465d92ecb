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
 * Binding for hiscenario_ugc_review_moment: the views of the layout, found by id; the layout binds no variable.
 */
public abstract class HiscenarioUgcReviewMomentBinding extends ViewDataBinding {
    public HiscenarioUgcReviewMomentBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public static HiscenarioUgcReviewMomentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioUgcReviewMomentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioUgcReviewMomentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioUgcReviewMomentBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioUgcReviewMomentBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_ugc_review_moment);
    }

    @Deprecated
    @NonNull
    public static HiscenarioUgcReviewMomentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioUgcReviewMomentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_ugc_review_moment, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioUgcReviewMomentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioUgcReviewMomentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_ugc_review_moment, null, false, obj);
    }
}
