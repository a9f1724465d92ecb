/*
 * Binds an EncyclopediaItemInfo to a layout whose only bound view is its root RoundImageView. The
 * entry's image URL is loaded into that view, its name becomes the content description, and the
 * entry itself handles clicks. setItemInfo records dirty bit 1 and asks for a rebind.
 * executeBindings takes and clears the flags under the same lock and applies the values whenever
 * bit 1 or bit 2 is set.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;

public class EncyclopediaItemGraphBindingImpl extends EncyclopediaItemGraphBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final RoundImageView mboundView0;
    /**
     * Bit 1 means a new item and bit 2 a full invalidate. The field starts at -1, and the
     * constructor's invalidateAll sets it to 2.
     */
    public long mDirtyFlags = -1L;

    public EncyclopediaItemGraphBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There is a single bound view: index 0, the root itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public EncyclopediaItemGraphBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (RoundImageView) bindings[0];
        // The tag is cleared after mapBindings has located the view through it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone still passes the mask 3 check, so a full invalidate reruns the item
            // bindings.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean bound = true;
        if (BR.itemInfo == variableId) {
            setItemInfo((EncyclopediaItemInfo) variable);
        } else {
            bound = false;
        }
        return bound;
    }

    @Override
    public void setItemInfo(@Nullable EncyclopediaItemInfo itemInfo) {
        this.mItemInfo = itemInfo;
        synchronized (this) {
            // Example: after construction the flags hold 2. setItemInfo makes them 3 before the
            // first pass, or 1 if a pass has already run.
            this.mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.itemInfo);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count is 0, so this always
        // returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The snapshot and reset happen together under the lock, so an item set mid-pass leaves
        // bit 1 for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        EncyclopediaItemInfo itemInfo = this.mItemInfo;
        String itemInfoName = null;
        String itemInfoImageUrl = null;
        // With a null item, both strings stay null and the click listener below becomes null as
        // well.
        if ((dirtyFlags & 3L) != 0L) {
            if (itemInfo != null) {
                itemInfoName = itemInfo.getName();
                itemInfoImageUrl = itemInfo.getImageUrl();
            }
        }
        if ((dirtyFlags & 3L) != 0L) {
            // The content description is set only when the build SDK level reported by
            // ViewDataBinding is at least 4; the image and listener are set regardless.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.mboundView0.setContentDescription(itemInfoName);
            }
            DataBindingAdapter.loadImage(this.mboundView0, itemInfoImageUrl);
            // EncyclopediaItemInfo must implement View.OnClickListener for the entry to serve as
            // the listener.
            this.mboundView0.setOnClickListener(itemInfo);
        }
    }
}
