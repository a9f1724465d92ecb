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
 * Binding for hiscenario_discovery_card_half_pic. Its variable data is the half-picture card; setCard, setCardInfo is the name the ui version's callers give setData.
 */
public abstract class HiscenarioDiscoveryCardHalfPicBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView tvTitle;
    @NonNull
    public final HwTextView tvDescription;
    @Bindable
    protected IDiscoveryCard mData;

    public abstract void setData(@Nullable IDiscoveryCard data);

    public void setCard(@Nullable IDiscoveryCard data) {
        setData(data);
    }

    public void setCardInfo(@Nullable IDiscoveryCard data) {
        setData(data);
    }

    public HiscenarioDiscoveryCardHalfPicBinding(Object obj, View view, int i, HwTextView tvTitle, HwTextView tvDescription) {
        super(obj, view, i);
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    public static HiscenarioDiscoveryCardHalfPicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardHalfPicBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryCardHalfPicBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioDiscoveryCardHalfPicBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardHalfPicBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_card_half_pic);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardHalfPicBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardHalfPicBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_half_pic, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryCardHalfPicBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryCardHalfPicBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_card_half_pic, null, false, obj);
    }
}
