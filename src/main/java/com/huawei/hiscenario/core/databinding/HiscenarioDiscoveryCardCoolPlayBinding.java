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
 * Binding for hiscenario_discovery_card_cool_play. Its variable data is the discovery card whose title and description it shows.
 */
public abstract class HiscenarioDiscoveryCardCoolPlayBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView tvTitle;
    @NonNull
    public final HwTextView tvDescription;
    @Bindable
    protected IDiscoveryCard mData;

    public abstract void setData(@Nullable IDiscoveryCard data);

    public HiscenarioDiscoveryCardCoolPlayBinding(Object obj, View view, int i, HwTextView tvTitle, HwTextView tvDescription) {
        super(obj, view, i);
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryCardCoolPlayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardCoolPlayBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardCoolPlayBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryCardCoolPlayBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardCoolPlayBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_card_cool_play);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardCoolPlayBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardCoolPlayBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_cool_play, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardCoolPlayBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardCoolPlayBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_cool_play, null, false, obj);
    }
}
