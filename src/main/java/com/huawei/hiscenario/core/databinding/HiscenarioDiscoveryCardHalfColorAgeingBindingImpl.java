/*
 * Binds an IDiscoveryCard to the HalfColorAgeing card. mapBindings gathers 9 views: the root and
 * five content views found by layout tags in slots 0 to 5, and three region layouts found by id in
 * slots 6 to 8. The private constructor keeps the content views in mboundView1 to mboundView5, and
 * setDiscoveryCard raises dirty bit 1 and requests a rebind. executeBindings then loads the logo
 * background and logo images and sets title, author name and formatted usage count.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DiscoveryBindingAdapter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExCardView;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioDiscoveryCardHalfColorAgeingBindingImpl extends HiscenarioDiscoveryCardHalfColorAgeingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * mboundView1 to mboundView5 hold slots 1 to 5 and show, in order, logo background, logo,
     * title, author name and usage count. They are kept here because the parent class declares no
     * field for them.
     */
    @NonNull
    public final RoundCornerImageView mboundView1;

    @NonNull
    public final HwImageView mboundView2;

    @NonNull
    public final HwTextView mboundView3;

    @NonNull
    public final HwTextView mboundView4;

    @NonNull
    public final HwTextView mboundView5;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.logo_region, 6);
        sViewsWithIds.put(R.id.title_region, 7);
        sViewsWithIds.put(R.id.usage_region, 8);
    }

    /**
     * Bit 1 means the card was replaced and bit 2 means invalidateAll ran. executeBindings redraws
     * when either is set; for example, flags 1 & 3 = 1.
     */
    public long mDirtyFlags;

    public HiscenarioDiscoveryCardHalfColorAgeingBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private HiscenarioDiscoveryCardHalfColorAgeingBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ExCardView) bindings[0], (FrameLayout) bindings[6], (LinearLayout) bindings[7], (LinearLayout) bindings[8]);
        // The -1 is overwritten with 2 by invalidateAll at the end of the constructor, which still
        // leaves a pending first bind.
        this.mDirtyFlags = -1L;
        this.root.setTag(null);
        this.mboundView1 = (RoundCornerImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (HwImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (HwTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (HwTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (HwTextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        String title;
        String logoBackground;
        String logo;
        long usages;
        String authorName;
        // Copying and zeroing the flags in one locked step lets a setDiscoveryCard made during the
        // update raise a new bit for the next pass, rather than be cleared unseen.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        IDiscoveryCard discoveryCard = this.mDiscoveryCard;
        // Example: after setDiscoveryCard(null) the flags are 1, so this branch leaves everything
        // null and 0, and the views below are still written with those values.
        if ((dirtyFlags & 3) == 0 || discoveryCard == null) {
            title = null;
            logoBackground = null;
            logo = null;
            usages = 0;
            authorName = null;
        } else {
            logo = discoveryCard.getLogo();
            title = discoveryCard.getTitle();
            usages = discoveryCard.getUsages();
            authorName = discoveryCard.getAuthorName();
            logoBackground = discoveryCard.getLogoBackground();
        }
        if ((dirtyFlags & 3) != 0) {
            DiscoveryBindingAdapter.loadImage(this.mboundView1, logoBackground, "discovery");
            DiscoveryBindingAdapter.loadImage(this.mboundView2, logo, "discovery");
            TextViewBindingAdapter.setText(this.mboundView3, title);
            TextViewBindingAdapter.setText(this.mboundView4, authorName);
            this.mboundView5.setText(com.huawei.hiscenario.CountFormatter.format(usages));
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

    @Override // com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardHalfColorAgeingBinding
    public void setDiscoveryCard(@Nullable IDiscoveryCard discoveryCard) {
        this.mDiscoveryCard = discoveryCard;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Id 3 is the one setVariable routes here, keeping property listeners and the variable id
        // in step.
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
