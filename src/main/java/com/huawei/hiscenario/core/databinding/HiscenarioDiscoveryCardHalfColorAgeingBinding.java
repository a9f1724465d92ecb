/*
 * Exposes the root ExCardView and bindable IDiscoveryCard of the HalfColorAgeing card; the
 * subclass keeps the five content views itself and fills them from the card.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExCardView;

public abstract class HiscenarioDiscoveryCardHalfColorAgeingBinding extends ViewDataBinding {
    @Bindable
    public IDiscoveryCard mDiscoveryCard;

    @NonNull
    public final ExCardView root;

    public HiscenarioDiscoveryCardHalfColorAgeingBinding(Object bindingComponent, View view, int localFieldCount, ExCardView root, FrameLayout logoRegion, LinearLayout titleRegion, LinearLayout usageRegion) {
        super(bindingComponent, view, localFieldCount);
        this.root = root;
    }

    /**
     * Implementations must mark the binding dirty and request a rebind, not only store the card.
     */
    public abstract void setDiscoveryCard(@Nullable IDiscoveryCard discoveryCard);
}
