/*
 * Exposes the root ExCardView and bindable IDiscoveryCard of the HalfColorBigPad card. Here the
 * logo region arrives as a LinearLayout, and the subclass keeps the content views.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExCardView;

public abstract class HiscenarioDiscoveryCardHalfColorBigPadBinding extends ViewDataBinding {
    @Bindable
    public IDiscoveryCard mDiscoveryCard;

    @NonNull
    public final ExCardView root;

    public HiscenarioDiscoveryCardHalfColorBigPadBinding(Object bindingComponent, View view, int localFieldCount, ExCardView root, LinearLayout logoRegion, LinearLayout titleRegion, LinearLayout usageRegion) {
        super(bindingComponent, view, localFieldCount);
        this.root = root;
    }

    /**
     * Implementations store the card, set a dirty bit and schedule a rebind.
     */
    public abstract void setDiscoveryCard(@Nullable IDiscoveryCard discoveryCard);
}
