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
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Binding for hiscenario_discovery_full_pic_layout. Its variable data is the discovery card whose title and description it shows.
 */
public abstract class HiscenarioDiscoveryFullPicLayoutBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView tvTitle;
    @NonNull
    public final HwTextView tvDescription;
    @Bindable
    protected IDiscoveryCard mData;

    public abstract void setData(@Nullable IDiscoveryCard data);

    public HiscenarioDiscoveryFullPicLayoutBinding(Object obj, View view, int i, HwTextView tvTitle, HwTextView tvDescription) {
        super(obj, view, i);
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryFullPicLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryFullPicLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryFullPicLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryFullPicLayoutBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryFullPicLayoutBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_full_pic_layout);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryFullPicLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryFullPicLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_full_pic_layout, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryFullPicLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryFullPicLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_full_pic_layout, null, false, obj);
    }
}
