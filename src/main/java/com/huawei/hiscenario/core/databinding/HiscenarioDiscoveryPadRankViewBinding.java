package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.ITab;

/**
 * Binding for hiscenario_discovery_pad_rank_view. Its variable data is the ranking tab; setTab is the name the ui version's callers give setData.
 */
public abstract class HiscenarioDiscoveryPadRankViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tabTitle;
    @Bindable
    protected ITab<?> mData;

    public abstract void setData(@Nullable ITab<?> data);

    public void setTab(@Nullable ITab<?> data) {
        setData(data);
    }

    public HiscenarioDiscoveryPadRankViewBinding(Object obj, View view, int i, TextView tabTitle) {
        super(obj, view, i);
        this.tabTitle = tabTitle;
    }

    @Nullable
    public ITab<?> getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryPadRankViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryPadRankViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryPadRankViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryPadRankViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryPadRankViewBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_pad_rank_view);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryPadRankViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryPadRankViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_pad_rank_view, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryPadRankViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryPadRankViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_pad_rank_view, null, false, obj);
    }
}
