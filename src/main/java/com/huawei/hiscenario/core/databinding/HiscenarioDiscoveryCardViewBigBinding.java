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
import com.huawei.hiscenario.ui.bean.discovery.ITab;

/**
 * Binding for hiscenario_discovery_card_view_big. Its variable data is the tab whose cards the large-font row shows; setTab is the name the ui version's callers give setData.
 */
public abstract class HiscenarioDiscoveryCardViewBigBinding extends ViewDataBinding {
    @Bindable
    protected ITab<?> mData;

    public abstract void setData(@Nullable ITab<?> data);

    public void setTab(@Nullable ITab<?> data) {
        setData(data);
    }

    public HiscenarioDiscoveryCardViewBigBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    @Nullable
    public ITab<?> getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryCardViewBigBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardViewBigBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardViewBigBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryCardViewBigBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardViewBigBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_card_view_big);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardViewBigBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardViewBigBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_view_big, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardViewBigBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardViewBigBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_view_big, null, false, obj);
    }
}
