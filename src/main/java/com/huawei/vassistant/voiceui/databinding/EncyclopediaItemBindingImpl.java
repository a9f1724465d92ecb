/*
 * Fills the encyclopedia_item views from one EncyclopediaItemInfo. The name goes to a text view
 * that has no public field; the context goes to the brief text view, which also takes the entry as
 * its click handler. setItemInfo stores the entry, sets dirty bit 1 and requests a rebind.
 * executeBindings later snapshots and clears the flags and pushes the values. Bit 2, set by
 * invalidateAll, forces the same pass.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;

public class EncyclopediaItemBindingImpl extends EncyclopediaItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final HwTextView mboundView1;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 2; bit 1 marks a new item.
     */
    public long mDirtyFlags = -1L;

    public EncyclopediaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers three bound views: index 0 is the container, 1 the name view and 2
        // the brief.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public EncyclopediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[2],
                (com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout) bindings[0]);
        // The tags are cleared after mapBindings has used them to locate the views.
        this.itemBrief.setTag(null);
        this.itemContainer.setTag(null);
        this.mboundView1 = (HwTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The first pass is scheduled at once, so the views are bound, with null values, even if
        // setItemInfo is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Bit 2 alone still satisfies the mask 3 test in
            // executeBindings, so no pending item work is skipped.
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
            // Example: flags of 0 after a pass become 1, and the next executeBindings rebinds both
            // texts and the listener.
            this.mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.itemInfo);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count passed to super is 0, so a
        // field change is never handled here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are snapshotted and reset under the lock, so an item set during the pass sets
        // bit 1 again and causes a later pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        EncyclopediaItemInfo itemInfo = this.mItemInfo;
        String itemInfoContext = null;
        String itemInfoName = null;
        // A null item leaves both strings null, and null is then what the two text views and the
        // listener receive.
        if ((dirtyFlags & 3L) != 0L) {
            if (itemInfo != null) {
                itemInfoContext = itemInfo.getContext();
                itemInfoName = itemInfo.getName();
            }
        }
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.itemBrief, itemInfoContext);
            // Passing the entry as listener requires EncyclopediaItemInfo to implement
            // View.OnClickListener.
            this.itemBrief.setOnClickListener(itemInfo);
            TextViewBindingAdapter.setText(this.mboundView1, itemInfoName);
        }
    }
}
