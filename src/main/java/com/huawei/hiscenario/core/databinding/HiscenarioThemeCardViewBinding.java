package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

/**
 * Binding for hiscenario_theme_card_view. Its variable data is the theme card.
 */
public abstract class HiscenarioThemeCardViewBinding extends ViewDataBinding {
    @Bindable
    protected IDiscoveryCard mData;

    public abstract void setData(@Nullable IDiscoveryCard data);

    public HiscenarioThemeCardViewBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    public static HiscenarioThemeCardViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioThemeCardViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioThemeCardViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioThemeCardViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioThemeCardViewBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_theme_card_view);
    }

    @Deprecated
    @NonNull
    public static HiscenarioThemeCardViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioThemeCardViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_theme_card_view, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioThemeCardViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioThemeCardViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_theme_card_view, null, false, obj);
    }
}
