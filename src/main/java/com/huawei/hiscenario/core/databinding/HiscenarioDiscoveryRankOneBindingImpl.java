/*
 * Binds an IDiscoveryCard to a rank layout with a RelativeLayout root. It shows logo and
 * background images, title, subtitle and usage count, and it chooses whether the subtitle and a
 * divider are visible. The constructor maps eight slots, clears their tags and calls
 * invalidateAll. setDiscoveryCard records the card, sets bit 0x1 and schedules a rebind.
 * executeBindings snapshots and clears mDirtyFlags under synchronized(this), reads the card once,
 * works out the subtitle and divider visibility, and writes every view. The dirty flags are the
 * only state that links the setter to the binding pass.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioDiscoveryRankOneBindingImpl extends HiscenarioDiscoveryRankOneBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The button in slot 7 is the only mapped view that has no binding expression.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn, 7);
    }
    // views
    @NonNull
    public final RoundCornerImageView mboundView1;
    @NonNull
    public final HwTextView mboundView3;
    @NonNull
    public final HwTextView mboundView4;
    @NonNull
    public final HwTextView mboundView5;

    // 0x1: discovery card changed, 0x2: full rebind requested
    public long mDirtyFlags = -1L;
    public HiscenarioDiscoveryRankOneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 background, 2 logo, 3 title, 4 subtitle, 5 usages, 6 divider, 7 button,
        // which makes 8 in all.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HiscenarioDiscoveryRankOneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.huawei.uikit.hwbutton.widget.HwButton) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.huawei.uikit.hwimageview.widget.HwImageView) bindings[2]
            , (android.view.View) bindings[6]
            );
        // Removes the tags through which mapBindings located each view; setRootTag then links the
        // root to this binding.
        this.rootLayout.setTag(null);
        this.logoView.setTag(null);
        this.divider.setTag(null);
        this.mboundView1 = (RoundCornerImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (HwTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (HwTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (HwTextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // With no card yet, the first pass binds null values: the divider becomes INVISIBLE and
        // the subtitle GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags outright, because bit 0x2 by itself makes executeBindings
                // refresh every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a card change or invalidateAll that executeBindings has not
            // yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable 3 is discoveryCard; a non-IDiscoveryCard object throws ClassCastException, and
        // any other ID returns false.
        if (3 == variableId) {
            setDiscoveryCard((com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDiscoveryCard(@Nullable com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard DiscoveryCard) {
        this.mdiscoveryCard = DiscoveryCard;
        synchronized(this) {
            // ORing under the lock preserves a waiting 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of property 3 about the change, then schedules executeBindings; null is
        // a valid card.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags inside the lock lets a card set mid-pass raise new bits
        // and a fresh pass rather than vanish.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discoveryCardLogoBackground = null;
        java.lang.String discoveryCardLogo = null;
        int discoveryCardShowDividerViewVISIBILITY = 0;
        java.lang.String discoveryCardTitle = null;
        com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard discoveryCard = mdiscoveryCard;
        java.lang.String discoveryCardSubTitle = null;
        int discoveryCardSubTitleVisibility = 0;
        long discoveryCardUsages = 0;
        boolean discoveryCardShowDivider = false;
        boolean discoveryCardSubTitleNull = false;

        // Runs for a new card (0x1) or a full rebind (0x2); a null card keeps every local at its
        // default, so showDivider is false and the subtitle null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (discoveryCard != null) {
                    // read discoveryCard.logoBackground
                    discoveryCardLogoBackground = discoveryCard.getLogoBackground();
                    // read discoveryCard.logo
                    discoveryCardLogo = discoveryCard.getLogo();
                    // read discoveryCard.title
                    discoveryCardTitle = discoveryCard.getTitle();
                    // read discoveryCard.subTitle
                    discoveryCardSubTitle = discoveryCard.getSubTitle();
                    // read discoveryCard.isShowDivider()
                    discoveryCardShowDivider = discoveryCard.isShowDivider();
                    // read discoveryCard.usages
                    discoveryCardUsages = discoveryCard.getUsages();
                }

                // The extra bits 0x10/0x20 and 0x4/0x8 go only into the local dirtyFlags copy,
                // marking the branch each visibility took; mDirtyFlags never sees them.
                if((dirtyFlags & 0x3L) != 0) {
                    if(discoveryCardShowDivider) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // read discoveryCard.isShowDivider() ? View.VISIBLE : View.INVISIBLE
                discoveryCardShowDividerViewVISIBILITY = ((discoveryCardShowDivider) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read discoveryCard.subTitle == null
                discoveryCardSubTitleNull = (discoveryCardSubTitle) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(discoveryCardSubTitleNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read discoveryCard.subTitle == null ? View.GONE : View.VISIBLE
                discoveryCardSubTitleVisibility = ((discoveryCardSubTitleNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: a card with subtitle "x" and isShowDivider() true gives local flags 0x1 | 0x20
        // | 0x4 = 0x25; the divider becomes VISIBLE and the subtitle VISIBLE with text "x".
        if ((dirtyFlags & 0x3L) != 0) {

            com.huawei.hiscenario.DiscoveryBindingAdapter.loadImageUrl(this.logoView, discoveryCardLogo);
            this.divider.setVisibility(discoveryCardShowDividerViewVISIBILITY);
            com.huawei.hiscenario.DiscoveryBindingAdapter.loadImage(this.mboundView1, discoveryCardLogoBackground, "discovery");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, discoveryCardTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, discoveryCardSubTitle);
            // The subtitle text is written first; GONE then removes the view from layout, while
            // the divider's INVISIBLE keeps its space.
            this.mboundView4.setVisibility(discoveryCardSubTitleVisibility);
            // CountFormatter.format turns the long count into text; with no card the count is 0.
            this.mboundView5.setText(com.huawei.hiscenario.CountFormatter.format(discoveryCardUsages));
        }
    }
}
