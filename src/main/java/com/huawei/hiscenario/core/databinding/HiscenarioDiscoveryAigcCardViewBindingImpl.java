/*
 * Concrete binding for the AIGC discovery card that defers view updates through a dirty-flag word
 * guarded by the object's lock. setData stores the card, sets bit 1 and requests a rebind.
 * invalidateAll sets bit 2. executeBindings snapshots and clears the flags, then copies the card's
 * title, description and logo URL into the views when either bit was set. The constructor maps the
 * inflated tree into seven slots, takes the views by index, clears their tags and invalidates so
 * the first pass always runs.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.util.ParaseUrlUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioDiscoveryAigcCardViewBindingImpl extends HiscenarioDiscoveryAigcCardViewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means data changed and bit 2 means everything is invalid; starting at -1 sets every
     * bit, so hasPendingBindings is true before the constructor even calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flags under the same lock that setData and executeBindings use, so a write
            // in progress is never half seen.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced; the value 2 still passes
            // executeBindings' mask of 3, forcing a full rebind.
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are watched, since the constructor passes 0 as the local field
        // count, so a field change never triggers a rebind.
        return false;
    }

    @Override // com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryAigcCardViewBinding
    public void setData(@Nullable IDiscoveryCard iDiscoveryCard) {
        this.mData = iDiscoveryCard;
        synchronized (this) {
            // Only the flag update is locked; mData is written before it, so a pass that starts
            // afterwards sees the new card.
            this.mDirtyFlags |= 1L;
        }
        // Notifies property observers of the data id, then schedules executeBindings instead of
        // updating views inside this call.
        this.notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        // Any id other than BR.data is rejected with false so callers learn the layout has no such
        // variable; a non-card object for BR.data fails the cast.
        if (BR.data != i) {
            return false;
        }
        setData((IDiscoveryCard) obj);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long j;
        String str;
        synchronized (this) {
            // Copies then zeroes the flags inside the lock, so a setData arriving during this pass
            // sets fresh bits and causes another pass.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        IDiscoveryCard iDiscoveryCard = this.mData;
        String str2 = null;
        // Mask 3 covers both bits: after construction the flags are 2, so j2 is 2, and after a
        // later setData from zero they are 1; either value is non-zero and rebinding proceeds.
        long j2 = j & 3;
        // With no card both strings stay null, which makes the text views show nothing on the next
        // check.
        if (j2 == 0 || iDiscoveryCard == null) {
            str = null;
        } else {
            str = iDiscoveryCard.getTitle();
            str2 = iDiscoveryCard.getDescription();
        }
        if (j2 != 0) {
            // The logo is set only for a non-null card; with null data the previously shown icon
            // remains.
            if (iDiscoveryCard != null) {
                // Both getLogo and getLogoDark are handed to ParaseUrlUtil.getShowUrl, and the URL
                // it returns is loaded into the sprite view.
                this.ivLogo.setIconByUrl(ParaseUrlUtil.getShowUrl(iDiscoveryCard.getLogo(), iDiscoveryCard.getLogoDark()));
            }
            TextViewBindingAdapter.setText(this.tvDescription, str2);
            TextViewBindingAdapter.setText(this.tvTitle, str);
        }
    }

    static {
        // Views with an id but no binding expression get fixed slots 4, 5 and 6, after the root
        // and bound views in slots 0 to 3.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.container, 4);
        sViewsWithIds.put(R.id.tv_pic_area, 5);
        sViewsWithIds.put(R.id.tv_text_area, 6);
    }

    public HiscenarioDiscoveryAigcCardViewBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Seven slots: root 0, logo 1, title 2 and description 3 found by their tags, plus
        // container 4, picture area 5 and text area 6 found by id.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private HiscenarioDiscoveryAigcCardViewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Slot order must match the field order of the parent constructor; note the title comes
        // from slot 2 and the description from slot 3.
        super(dataBindingComponent, view, 0, (LinearLayout) objArr[0], (ExCardView) objArr[4], (SpriteAnimationView) objArr[1], (HwTextView) objArr[3], (RelativeLayout) objArr[5], (LinearLayout) objArr[6], (HwTextView) objArr[2]);
        // Clears the tags mapBindings used to locate the bound views, now that the references are
        // held in fields.
        this.cardview.setTag(null);
        this.ivLogo.setTag(null);
        this.tvDescription.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(view);
        // Marks everything dirty so the first executeBindings writes the views even if setData is
        // never called.
        invalidateAll();
    }
}
