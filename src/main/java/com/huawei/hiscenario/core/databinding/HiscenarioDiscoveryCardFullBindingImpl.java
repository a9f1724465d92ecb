/*
 * Binds an IDiscoveryCard to the Full discovery card views. mapBindings gathers 8 views, and the
 * private constructor casts them into the parent's fields. setDiscoveryCard or setVariable(3,
 * card) records the card, raises dirty bit 1 and asks for a rebind. executeBindings, run later
 * through the base class, snapshots and clears mDirtyFlags under the lock and, if bit 1 or 2 is
 * set, copies the card's title, author, avatar, cover and usage count into the views.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DiscoveryBindingAdapter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExtTextView;
import com.huawei.hiscenario.ui.view.HwRoundImageView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioDiscoveryCardFullBindingImpl extends HiscenarioDiscoveryCardFullBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 6 and 7 are found by resource id because those views carry no binding expression;
        // slots 0 to 5 come from tags in the layout.
        sparseIntArray.put(R.id.iv_found_theme_view_view, 6);
        sViewsWithIds.put(R.id.iv_found_theme_usage, 7);
    }

    public long mDirtyFlags;

    public HiscenarioDiscoveryCardFullBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private HiscenarioDiscoveryCardFullBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (CardView) bindings[0], (HwImageView) bindings[3], (HwTextView) bindings[4], (ExtTextView) bindings[2], (HwRoundImageView) bindings[1], (HwImageView) bindings[7], (HwTextView) bindings[5], (RoundCornerImageView) bindings[6]);
        this.mDirtyFlags = -1L;
        // The tags used to find slots 0 to 5 are cleared once the views are held. setRootTag then
        // tags the root with this binding so it can be retrieved from the view.
        this.rootCard.setTag(null);
        this.authorAvatar.setTag(null);
        this.authorName.setTag(null);
        this.title.setTag(null);
        this.cover.setTag(null);
        this.usageCount.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        String titleText;
        String authorNameText;
        long usages;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        IDiscoveryCard discoveryCard = this.mDiscoveryCard;
        String avatarUrl = null;
        // Values are pulled only when a bit is set and the card is non-null; otherwise they
        // default to null and 0, which still reach the views when the flags are non-zero.
        if ((dirtyFlags & 3) == 0 || discoveryCard == null) {
            titleText = null;
            authorNameText = null;
            usages = 0;
        } else {
            titleText = discoveryCard.getTitle();
            usages = discoveryCard.getUsages();
            authorNameText = discoveryCard.getAuthorName();
            avatarUrl = discoveryCard.getAuthorAvatar();
        }
        if ((dirtyFlags & 3) != 0) {
            DiscoveryBindingAdapter.loadImage(this.authorAvatar, avatarUrl, "discovery");
            TextViewBindingAdapter.setText(this.authorName, authorNameText);
            TextViewBindingAdapter.setText(this.title, titleText);
            // bindCover takes the whole card, null included, rather than one of its fields.
            DiscoveryBindingAdapter.bindCover(this.cover, discoveryCard);
            this.usageCount.setText(com.huawei.hiscenario.CountFormatter.format(usages));
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after every
            // setDiscoveryCard or invalidateAll until the next pass.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setDiscoveryCard(@Nullable IDiscoveryCard discoveryCard) {
        this.mDiscoveryCard = discoveryCard;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids other than 3 are refused with false. An object passed with id 3 that is not an
        // IDiscoveryCard throws ClassCastException.
        if (3 != variableId) {
            return false;
        }
        setDiscoveryCard((IDiscoveryCard) variable);
        return true;
    }
}
