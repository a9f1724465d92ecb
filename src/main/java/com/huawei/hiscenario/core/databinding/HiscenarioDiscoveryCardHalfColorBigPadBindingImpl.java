/*
 * Binds an IDiscoveryCard to the HalfColorBigPad card views. The public constructor maps 9 views
 * from the inflated tree. The private constructor casts the root and region layouts into the
 * parent, keeps slots 1 to 5 itself, then invalidates for a first bind. Setting the card, directly
 * or via setVariable with id 3, raises dirty bit 1 and requests a rebind. executeBindings
 * snapshots the flags under the lock and, if bit 1 or 2 is set, writes images, texts and the
 * formatted usage count.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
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

public class HiscenarioDiscoveryCardHalfColorBigPadBindingImpl extends HiscenarioDiscoveryCardHalfColorBigPadBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Slot 1 is set from the card's logo background. Slot 2 below takes the logo, and slots 3 to 5
     * take the title, author name and usage count.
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
        // Region layouts have no binding expression, so they are found by id and given slots 6 to
        // 8, after the tagged slots 0 to 5.
        sparseIntArray.put(R.id.logo_region, 6);
        sViewsWithIds.put(R.id.title_region, 7);
        sViewsWithIds.put(R.id.usage_region, 8);
    }

    /**
     * Shared by the setter, invalidateAll, hasPendingBindings and executeBindings, and accessed
     * under the object's lock everywhere but the constructor's first assignment.
     */
    public long mDirtyFlags;

    public HiscenarioDiscoveryCardHalfColorBigPadBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // mapBindings fills a 9-slot array: 0 is the root, 1 to 5 are the content views, and 6 to
        // 8 are the logo, title and usage regions.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private HiscenarioDiscoveryCardHalfColorBigPadBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ExCardView) bindings[0], (LinearLayout) bindings[6], (LinearLayout) bindings[7], (LinearLayout) bindings[8]);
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
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        IDiscoveryCard discoveryCard = this.mDiscoveryCard;
        // Card values are read only when a bit is set and the card exists. With a null card the
        // views still receive null text and images and a formatted 0.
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
            // CountFormatter.format turns the long count into the text given to setText, which is
            // called on the view directly rather than through TextViewBindingAdapter.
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
        // Returns false: with a local field count of 0, nothing is observed.
        return false;
    }

    @Override // com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardHalfColorBigPadBinding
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
        // Other ids return false, meaning this layout has no such variable. Id 3 with a non-card
        // object fails the cast.
        if (3 != variableId) {
            return false;
        }
        setDiscoveryCard((IDiscoveryCard) variable);
        return true;
    }
}
