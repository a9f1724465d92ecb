/*
 * Declares the views and the bindable IDiscoveryCard for the FullAgeing discovery card layout. A
 * subclass receives the views already looked up from the inflated layout, stores six of them here
 * and implements setDiscoveryCard to push card data into them.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExtTextView;
import com.huawei.hiscenario.ui.view.HwRoundImageView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioDiscoveryCardFullAgeingBinding extends ViewDataBinding {
    @NonNull
    public final HwImageView authorAvatar;

    @NonNull
    public final HwTextView authorName;

    @NonNull
    public final HwRoundImageView cover;

    /**
     * Card currently shown. Assign it through setDiscoveryCard, because writing this field
     * directly sets no dirty bit and schedules no rebind, so the views keep their old content.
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
     * localFieldCount tells the base class how many observable fields to watch; the subclass
     * passes 0.
     */
    public HiscenarioDiscoveryCardFullAgeingBinding(Object bindingComponent, View view, int localFieldCount, CardView rootCard, HwImageView authorAvatar, HwTextView authorName, ExtTextView title, HwRoundImageView cover, HwImageView usageIcon, HwTextView usageCount, RoundCornerImageView themeView) {
        super(bindingComponent, view, localFieldCount);
        this.rootCard = rootCard;
        this.authorAvatar = authorAvatar;
        this.authorName = authorName;
        this.title = title;
        this.cover = cover;
        this.usageCount = usageCount;
    }

    public abstract void setDiscoveryCard(@Nullable IDiscoveryCard discoveryCard);
}
