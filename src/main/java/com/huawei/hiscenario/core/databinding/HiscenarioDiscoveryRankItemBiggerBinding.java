/*
 * Holds the views of a ranked item layout that a subclass binds from an IDiscoveryCard: the root
 * layout, the logo image and a divider. The subclass constructor passes in the views it cast from
 * its mapBindings array, and its setDiscoveryCard writes mdiscoveryCard before asking for a
 * rebind.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.view.ExRelativeLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public abstract class HiscenarioDiscoveryRankItemBiggerBinding extends ViewDataBinding {
    @NonNull
    public final ExRelativeLayout rootLayout;
    @NonNull
    public final HwImageView logoView;
    @NonNull
    public final View divider;
    /**
     * Card read by executeBindings; set it through setDiscoveryCard so the dirty flag and rebind
     * follow, since a direct assignment schedules nothing.
     */
    @Bindable
    public com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard mdiscoveryCard;

    /**
     * Stores the views the subclass cast from its mapped slots; the root view and the local field
     * count go on to ViewDataBinding.
     */
    public HiscenarioDiscoveryRankItemBiggerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.huawei.uikit.hwbutton.widget.HwButton btn
        , com.huawei.hiscenario.ui.view.ExRelativeLayout rootLayout
        , com.huawei.uikit.hwimageview.widget.HwImageView logoView
        , android.view.View divider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.logoView = logoView;
        this.divider = divider;
    }
    /**
     * Implementations must store the card, mark it dirty and request a rebind.
     */
    public abstract void setDiscoveryCard(@Nullable com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard discoveryCard);
}
