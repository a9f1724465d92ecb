/*
 * Fills a card layout from an IDiscoveryCard: a background image, a logo image, title and author
 * text, and a formatted usage count. The constructor finds the views through mapBindings, clears
 * their tags and calls invalidateAll, so the first pass writes every view. setVariable or
 * setDiscoveryCard stores the card, sets bit 0x1 in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those flags under the object lock and, when bit 0x1 or
 * 0x2 is set, reads every card property and pushes it into the views. mDirtyFlags, guarded by
 * synchronized(this), is the state these calls share.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioDiscoveryCardHalfColorBindingImpl extends HiscenarioDiscoveryCardHalfColorBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.logo_region, 6);
        sViewsWithIds.put(R.id.title_region, 7);
        sViewsWithIds.put(R.id.usage_region, 8);
    }
    // views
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

    // 0x1: discovery card changed, 0x2: full rebind requested
    public long mDirtyFlags = -1L;
    public HiscenarioDiscoveryCardHalfColorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count: slot 0 is the root card, 1 to 5 are the bound views, and 6 to 8 are
        // the ID-only regions.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HiscenarioDiscoveryCardHalfColorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Clears the tag that mapBindings read to place each view in its slot; setRootTag then
        // attaches this binding to the root.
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
        setRootTag(root);
        // Schedules the first pass even with no card set, so the views start with empty text, null
        // images and a usage of 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites instead of ORing, because bit 0x2 alone already makes executeBindings rebind
        // every view, so a pending 0x1 adds nothing.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a new card or from invalidateAll, means executeBindings
            // has not run since.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the variable ID of discoveryCard, the same ID passed to notifyPropertyChanged; the
        // cast throws ClassCastException for an object that is not an IDiscoveryCard, and any
        // other ID returns false.
        if (3 == variableId) {
            setDiscoveryCard((com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDiscoveryCard(@Nullable com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard DiscoveryCard) {
        this.mDiscoveryCard = DiscoveryCard;
        synchronized(this) {
            // ORed under the lock, so a pending 0x2 from invalidateAll is kept; executeBindings
            // reads and clears the flags under the same lock.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 3, then schedules executeBindings; a null card is
        // accepted and later binds empty values.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is registered and no field change
        // ever calls for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a card set while this pass runs sets fresh bits and
        // asks for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discoveryCardLogoBackground = null;
        java.lang.String discoveryCardLogo = null;
        com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard discoveryCard = this.mDiscoveryCard;
        java.lang.String discoveryCardAuthorName = null;
        long discoveryCardUsages = 0;
        java.lang.String discoveryCardTitle = null;

        // 0x3 is 0x1 | 0x2, so either a new card or invalidateAll rereads the card; with a null
        // card the locals keep their defaults, giving null texts and images and a usage of 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (discoveryCard != null) {
                    // read discoveryCard.logoBackground
                    discoveryCardLogoBackground = discoveryCard.getLogoBackground();
                    // read discoveryCard.logo
                    discoveryCardLogo = discoveryCard.getLogo();
                    // read discoveryCard.authorName
                    discoveryCardAuthorName = discoveryCard.getAuthorName();
                    // read discoveryCard.usages
                    discoveryCardUsages = discoveryCard.getUsages();
                    // read discoveryCard.title
                    discoveryCardTitle = discoveryCard.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Every view gets values from the single read of the card above, so one pass never
            // mixes old and new properties.
            com.huawei.hiscenario.DiscoveryBindingAdapter.loadImage(this.mboundView1, discoveryCardLogoBackground, "discovery");
            com.huawei.hiscenario.DiscoveryBindingAdapter.loadImage(this.mboundView2, discoveryCardLogo, "discovery");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, discoveryCardTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, discoveryCardAuthorName);
            // CountFormatter.format turns the long count into text; a null card yields format(0).
            this.mboundView5.setText(com.huawei.hiscenario.CountFormatter.format(discoveryCardUsages));
        }
    }
}
