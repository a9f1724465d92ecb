/*
 * Fills a list card from an IDiscoveryCard: author avatar and name, title, a background image and
 * a formatted usage count. The constructor maps seven slots, clears their tags and calls
 * invalidateAll. setDiscoveryCard stores the card, sets bit 0x1 and requests a rebind.
 * executeBindings swaps out mDirtyFlags under synchronized(this) and, when bit 0x1 or 0x2 is set,
 * reads the card once and writes every view, passing the whole card and its load tag to
 * loadCardBackground.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;

public class HiscenarioDiscoverySecondpageListCardBindingImpl extends HiscenarioDiscoverySecondpageListCardBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 6 is the usage icon, the only mapped view without a binding expression.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_found_theme_usage, 6);
    }

    // 0x1: discovery card changed, 0x2: full rebind requested
    public long mDirtyFlags = -1L;
    public HiscenarioDiscoverySecondpageListCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: 0 card view, 1 background, 2 title, 3 avatar, 4 author name, 5 usages, 6 usage
        // icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HiscenarioDiscoverySecondpageListCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.huawei.hiscenario.ui.view.ExCardView) bindings[0]
            , (com.huawei.hiscenario.ui.view.RoundCornerImageView) bindings[3]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[4]
            , (com.huawei.hiscenario.ui.view.ExtTextView) bindings[2]
            , (com.huawei.hiscenario.ui.view.MyClipImageView) bindings[1]
            , (com.huawei.uikit.hwimageview.widget.HwImageView) bindings[6]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[5]
            );
        // Clears the tags mapBindings used to locate each view; setRootTag then attaches this
        // binding to the root.
        this.cardView.setTag(null);
        this.authorAvatarView.setTag(null);
        this.authorNameView.setTag(null);
        this.titleView.setTag(null);
        this.backgroundImageView.setTag(null);
        this.usageView.setTag(null);
        setRootTag(root);
        // The first pass binds a null card: empty texts, a usage of 0, and a null card and tag
        // passed to loadCardBackground.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone makes executeBindings rebind everything, so it replaces the flags
                // instead of being ORed in.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from a card change or invalidateAll until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the ID of discoveryCard; the cast throws ClassCastException for other types, and
        // unknown IDs return false.
        if (3 == variableId) {
            setDiscoveryCard((com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiscoveryCard(@Nullable com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard DiscoveryCard) {
        this.mdiscoveryCard = DiscoveryCard;
        synchronized(this) {
            // ORed under the lock so that a waiting 0x2 is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 3, then schedules executeBindings; a null card is
        // allowed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change needs a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset share the lock with the setter, so a card set during this pass
        // sets bits again and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discoveryCardTitle = null;
        com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard discoveryCard = mdiscoveryCard;
        java.lang.String discoveryCardAuthorAvatar = null;
        java.lang.String discoveryCardAuthorName = null;
        long discoveryCardUsages = 0;
        java.lang.String discoveryCardBackgroundLoadTag = null;

        // Either bit rereads the card; a null card leaves the title, avatar, author name and load
        // tag null and the usages 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (discoveryCard != null) {
                    // read discoveryCard.title
                    discoveryCardTitle = discoveryCard.getTitle();
                    // read discoveryCard.authorAvatar
                    discoveryCardAuthorAvatar = discoveryCard.getAuthorAvatar();
                    // read discoveryCard.authorName
                    discoveryCardAuthorName = discoveryCard.getAuthorName();
                    // read discoveryCard.usages
                    discoveryCardUsages = discoveryCard.getUsages();
                    // read discoveryCard.backgroundLoadTag
                    discoveryCardBackgroundLoadTag = discoveryCard.getBackgroundLoadTag();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.huawei.hiscenario.DiscoveryBindingAdapter.loadImageUrl(this.authorAvatarView, discoveryCardAuthorAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.authorNameView, discoveryCardAuthorName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, discoveryCardTitle);
            // Receives the card itself as well as its backgroundLoadTag, so with a null card both
            // arguments are null.
            com.huawei.hiscenario.DiscoveryBindingAdapter.loadCardBackground(this.backgroundImageView, discoveryCard, discoveryCardBackgroundLoadTag);
            // CountFormatter.format turns the long count into text; a null card yields format(0).
            this.usageView.setText(com.huawei.hiscenario.CountFormatter.format(discoveryCardUsages));
        }
    }
}
