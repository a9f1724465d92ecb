/*
 * Holds the views of a list card layout bound from an IDiscoveryCard: the card container, the
 * author avatar and name, the title, a clipping background image and the usage text. The subclass
 * constructor casts each view from its mapBindings array and passes it here, and its
 * setDiscoveryCard stores mdiscoveryCard before asking for a rebind.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.view.ExCardView;
import com.huawei.hiscenario.ui.view.ExtTextView;
import com.huawei.hiscenario.ui.view.MyClipImageView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioDiscoverySecondpageListCardBinding extends ViewDataBinding {
    @NonNull
    public final ExCardView cardView;
    @NonNull
    public final RoundCornerImageView authorAvatarView;
    @NonNull
    public final HwTextView authorNameView;
    @NonNull
    public final ExtTextView titleView;
    @NonNull
    public final MyClipImageView backgroundImageView;
    @NonNull
    public final HwTextView usageView;
    /**
     * Card that executeBindings reads; besides its properties, the whole object goes to
     * loadCardBackground. Assign it through setDiscoveryCard so the dirty flag and rebind follow.
     */
    @Bindable
    public com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard mdiscoveryCard;

    /**
     * Each view parameter arrives already cast from its mapBindings slot by the subclass; the root
     * and local field count go on to ViewDataBinding.
     */
    public HiscenarioDiscoverySecondpageListCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.huawei.hiscenario.ui.view.ExCardView cardView
        , com.huawei.hiscenario.ui.view.RoundCornerImageView authorAvatarView
        , com.huawei.uikit.hwtextview.widget.HwTextView authorNameView
        , com.huawei.hiscenario.ui.view.ExtTextView titleView
        , com.huawei.hiscenario.ui.view.MyClipImageView backgroundImageView
        , com.huawei.uikit.hwimageview.widget.HwImageView ivFoundThemeUsage
        , com.huawei.uikit.hwtextview.widget.HwTextView usageView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.authorAvatarView = authorAvatarView;
        this.authorNameView = authorNameView;
        this.titleView = titleView;
        this.backgroundImageView = backgroundImageView;
        this.usageView = usageView;
    }
    /**
     * Implementations must store the card, mark it dirty and schedule a rebind.
     */
    public abstract void setDiscoveryCard(@Nullable com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard discoveryCard);
}
