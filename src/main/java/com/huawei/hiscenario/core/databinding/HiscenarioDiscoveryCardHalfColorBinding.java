/*
 * Declares the root CardView and bindable IDiscoveryCard of the HalfColor card; the region views
 * arrive in the constructor, but only the root is kept as a field.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

public abstract class HiscenarioDiscoveryCardHalfColorBinding extends ViewDataBinding {
    @Bindable
    public IDiscoveryCard mDiscoveryCard;

    @NonNull
    public final CardView root;

    /**
     * localFieldCount is passed through to the base class for observable-field tracking.
     */
    public HiscenarioDiscoveryCardHalfColorBinding(Object bindingComponent, View view, int localFieldCount, CardView root, FrameLayout logoRegion, LinearLayout titleRegion, LinearLayout usageRegion) {
        super(bindingComponent, view, localFieldCount);
        this.root = root;
    }
}
