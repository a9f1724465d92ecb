package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Concrete binding of hiscenario_discovery_card_recommended: view 0 is the root, 1 tv_title, 2 tv_sub_title.
 * Dirty bit 1 means data changed, bit 2 means everything is invalidated.
 */
public class HiscenarioDiscoveryCardRecommendedBindingImpl extends HiscenarioDiscoveryCardRecommendedBinding {
    private long mDirtyFlags = -1;

    public HiscenarioDiscoveryCardRecommendedBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, null));
    }

    private HiscenarioDiscoveryCardRecommendedBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (HwTextView) objArr[1], (HwTextView) objArr[2]);
        ((View) objArr[0]).setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubTitle.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public void setData(@Nullable IDiscoveryCard data) {
        this.mData = data;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        if (BR.data != i) {
            return false;
        }
        setData((IDiscoveryCard) obj);
        return true;
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        IDiscoveryCard data = this.mData;
        if ((j & 3) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, data == null ? null : data.getTitle());
            TextViewBindingAdapter.setText(this.tvSubTitle, data == null ? null : data.getSubTitle());
        }
    }
}
