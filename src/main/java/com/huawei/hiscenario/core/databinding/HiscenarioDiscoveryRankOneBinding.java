/*
 * Holds the views of a rank layout bound from an IDiscoveryCard: a RelativeLayout root, the logo
 * image and a divider, which the subclass constructor passes in after casting them from its
 * mapBindings array.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwimageview.widget.HwImageView;

public abstract class HiscenarioDiscoveryRankOneBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final HwImageView logoView;
    @NonNull
    public final View divider;
    /**
     * Card read by the subclass's executeBindings; assign it through the subclass's
     * setDiscoveryCard so the dirty flag and rebind follow.
     */
    @Bindable
    public com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard mdiscoveryCard;

    public HiscenarioDiscoveryRankOneBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.huawei.uikit.hwbutton.widget.HwButton btn
        , android.widget.RelativeLayout rootLayout
        , com.huawei.uikit.hwimageview.widget.HwImageView logoView
        , android.view.View divider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.logoView = logoView;
        this.divider = divider;
    }
}
