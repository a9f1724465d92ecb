/*
 * Holds the views and bindable IDiscoveryCard of the Full discovery card.
 * HiscenarioDiscoveryCardFullBindingImpl casts the looked-up views into these fields and writes
 * card data to them when rebinding.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExtTextView;
import com.huawei.hiscenario.ui.view.HwRoundImageView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioDiscoveryCardFullBinding extends ViewDataBinding {
    @NonNull
    public final HwImageView authorAvatar;

    @NonNull
    public final HwTextView authorName;

    @NonNull
    public final HwRoundImageView cover;

    /**
     * Card shown by the layout. Set it through the subclass's setDiscoveryCard, since writing the
     * field alone leaves the views unchanged until something else invalidates them.
     */
    @Bindable
    public IDiscoveryCard mDiscoveryCard;

    @NonNull
    public final CardView rootCard;

    @NonNull
    public final ExtTextView title;

    @NonNull
    public final HwTextView usageCount;

    /**
     * localFieldCount is the number of observable fields the base class tracks; the subclass
     * passes 0, so none are watched.
     */
    public HiscenarioDiscoveryCardFullBinding(Object bindingComponent, View view, int localFieldCount, CardView rootCard, HwImageView authorAvatar, HwTextView authorName, ExtTextView title, HwRoundImageView cover, HwImageView usageIcon, HwTextView usageCount, RoundCornerImageView themeView) {
        super(bindingComponent, view, localFieldCount);
        this.rootCard = rootCard;
        this.authorAvatar = authorAvatar;
        this.authorName = authorName;
        this.title = title;
        this.cover = cover;
        this.usageCount = usageCount;
    }
}
