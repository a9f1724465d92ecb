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
 * Binding for hiscenario_discovery_card_recommended. Its variable data is the recommended card; setCard is the name the ui version's callers give setData.
 */
public abstract class HiscenarioDiscoveryCardRecommendedBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView tvTitle;

    @NonNull
    public final HwTextView tvSubTitle;

    @Bindable
    protected IDiscoveryCard mData;

    public abstract void setData(@Nullable IDiscoveryCard data);

    public void setCard(@Nullable IDiscoveryCard data) {
        setData(data);
    }

    public HiscenarioDiscoveryCardRecommendedBinding(Object obj, View view, int i, HwTextView tvTitle,
        HwTextView tvSubTitle) {
        super(obj, view, i);
        this.tvTitle = tvTitle;
        this.tvSubTitle = tvSubTitle;
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryCardRecommendedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardRecommendedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardRecommendedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryCardRecommendedBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardRecommendedBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_card_recommended);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardRecommendedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardRecommendedBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_recommended, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardRecommendedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardRecommendedBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_recommended, null, false, obj);
    }
}
