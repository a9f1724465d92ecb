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
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

/**
 * Binding for hiscenario_discovery_pad_rank_item. Its variable data is the ranked card; setCard is the name the ui version's callers give setData.
 */
public abstract class HiscenarioDiscoveryPadRankItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @Bindable
    protected IDiscoveryCard mData;

    public abstract void setData(@Nullable IDiscoveryCard data);

    public void setCard(@Nullable IDiscoveryCard data) {
        setData(data);
    }

    public HiscenarioDiscoveryPadRankItemBinding(Object obj, View view, int i, TextView title) {
        super(obj, view, i);
        this.title = title;
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryPadRankItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryPadRankItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryPadRankItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryPadRankItemBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryPadRankItemBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_pad_rank_item);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryPadRankItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryPadRankItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_pad_rank_item, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryPadRankItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryPadRankItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_pad_rank_item, null, false, obj);
    }
}
