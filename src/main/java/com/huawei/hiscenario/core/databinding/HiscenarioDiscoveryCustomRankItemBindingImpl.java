package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

/**
 * Concrete binding of hiscenario_discovery_custom_rank_item (CustomRankView's row): view 0 is the root, the
 * card's title and subtitle are views 1 and 2. Dirty bit 1 means data changed, bit 2 means everything is invalidated.
 */
public class HiscenarioDiscoveryCustomRankItemBindingImpl extends HiscenarioDiscoveryRankItemBinding {
    @NonNull
    public final TextView subtitle;

    private long mDirtyFlags = -1;

    public HiscenarioDiscoveryCustomRankItemBindingImpl(@Nullable DataBindingComponent dataBindingComponent,
        @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, null));
    }

    private HiscenarioDiscoveryCustomRankItemBindingImpl(DataBindingComponent dataBindingComponent, View view,
        Object[] objArr) {
        super(dataBindingComponent, view, 0, (TextView) objArr[1]);
        ((View) objArr[0]).setTag(null);
        this.title.setTag(null);
        this.subtitle = (TextView) objArr[2];
        this.subtitle.setTag(null);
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
            TextViewBindingAdapter.setText(this.title, data == null ? null : data.getTitle());
            TextViewBindingAdapter.setText(this.subtitle, data == null ? null : data.getSubTitle());
        }
    }
}
