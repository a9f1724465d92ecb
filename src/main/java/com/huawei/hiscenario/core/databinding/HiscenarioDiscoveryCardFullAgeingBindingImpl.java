/*
 * Binds an IDiscoveryCard to the FullAgeing card views. The public constructor maps the inflated
 * view tree into an array, and the private one casts it into the parent's fields and invalidates
 * everything for a first pass. setDiscoveryCard, or setVariable with id 3, stores the card, sets a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * object's lock and, when one is set, writes avatar, author name, title, cover and formatted usage
 * count into the views.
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

public class HiscenarioDiscoveryCardFullAgeingBindingImpl extends HiscenarioDiscoveryCardFullAgeingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views with no binding expression are found by resource id and mapped to slots 6 and 7 of the
     * bindings array, after the tagged slots 0 to 5.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv_found_theme_view_view, 6);
        sViewsWithIds.put(R.id.iv_found_theme_usage, 7);
    }

    /**
     * Bit 1 marks a new card and bit 2 a full invalidation; executeBindings redraws when either is
     * set (mask 3).
     */
    public long mDirtyFlags;

    public HiscenarioDiscoveryCardFullAgeingBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // The 8 slots hold root card 0, cover 1, title 2, avatar 3, author name 4, usage count 5,
        // theme view 6 and usage icon 7, matching the casts in the private constructor.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private HiscenarioDiscoveryCardFullAgeingBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (CardView) bindings[0], (HwImageView) bindings[3], (HwTextView) bindings[4], (ExtTextView) bindings[2], (HwRoundImageView) bindings[1], (HwImageView) bindings[7], (HwTextView) bindings[5], (RoundCornerImageView) bindings[6]);
        this.mDirtyFlags = -1L;
        this.rootCard.setTag(null);
        this.authorAvatar.setTag(null);
        this.authorName.setTag(null);
        this.title.setTag(null);
        this.cover.setTag(null);
        this.usageCount.setTag(null);
        setRootTag(view);
        // invalidateAll replaces the -1 with 2, so the first executeBindings still finds a dirty
        // bit and fills the views even before any card is set.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        String titleText;
        String authorNameText;
        long usages;
        // Taking and clearing the flags together under the lock means a setDiscoveryCard arriving
        // mid-update sets a fresh bit and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        IDiscoveryCard discoveryCard = this.mDiscoveryCard;
        String avatarUrl = null;
        // Example: after setDiscoveryCard(null) the flags are 1, so this branch runs but the views
        // are still written below. Texts and the avatar URL become null, and the count shows the
        // formatted 0.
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
            DiscoveryBindingAdapter.bindCover(this.cover, discoveryCard);
            this.usageCount.setText(com.huawei.hiscenario.CountFormatter.format(usages));
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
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

    @Override // com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardFullAgeingBinding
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
        if (3 != variableId) {
            return false;
        }
        setDiscoveryCard((IDiscoveryCard) variable);
        return true;
    }
}
