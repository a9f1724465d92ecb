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
 * Binding for hiscenario_discovery_golden_region_item. Its variable data is the tab of the golden-region entry.
 */
public abstract class HiscenarioDiscoveryGoldenRegionItemBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView tabName;
    @Bindable
    protected ITab<?> mData;

    public abstract void setData(@Nullable ITab<?> data);

    public HiscenarioDiscoveryGoldenRegionItemBinding(Object obj, View view, int i, HwTextView tabName) {
        super(obj, view, i);
        this.tabName = tabName;
    }

    @Nullable
    public ITab<?> getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryGoldenRegionItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryGoldenRegionItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryGoldenRegionItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryGoldenRegionItemBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryGoldenRegionItemBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_golden_region_item);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryGoldenRegionItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryGoldenRegionItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_golden_region_item, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryGoldenRegionItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryGoldenRegionItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_golden_region_item, null, false, obj);
    }
}
