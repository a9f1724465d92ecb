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
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Binding for hiscenario_discovery_rank_view. Its variable data is the ranking tab; setTab is the name the ui version's callers give setData.
 */
public abstract class HiscenarioDiscoveryRankViewBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView tvTitle;
    @Bindable
    protected ITab<?> mData;

    public abstract void setData(@Nullable ITab<?> data);

    public void setTab(@Nullable ITab<?> data) {
        setData(data);
    }

    public HiscenarioDiscoveryRankViewBinding(Object obj, View view, int i, HwTextView tvTitle) {
        super(obj, view, i);
        this.tvTitle = tvTitle;
    }

    @Nullable
    public ITab<?> getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryRankViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryRankViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryRankViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryRankViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryRankViewBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_rank_view);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryRankViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryRankViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_rank_view, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryRankViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryRankViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_rank_view, null, false, obj);
    }
}
