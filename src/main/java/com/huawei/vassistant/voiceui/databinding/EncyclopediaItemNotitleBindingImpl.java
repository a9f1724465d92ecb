/*
 * Binds one EncyclopediaItemInfo to the encyclopedia_item_notitle layout, where only the brief
 * text view is filled. That view shows the entry's context and uses the entry as its click
 * handler, while the container is captured but given no values. setItemInfo sets dirty bit 1 and
 * requests a rebind. executeBindings snapshots and clears the flags under the lock and binds
 * whenever bit 1 or bit 2 is set.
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

public class EncyclopediaItemNotitleBindingImpl extends EncyclopediaItemNotitleBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1; the constructor's invalidateAll replaces it with 2, and setItemInfo ORs in 1.
     */
    public long mDirtyFlags = -1L;

    public EncyclopediaItemNotitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two bound views: index 0 is the container and index 1 the brief.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public EncyclopediaItemNotitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[1],
                (com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout) bindings[0]);
        this.itemBrief.setTag(null);
        this.itemContainer.setTag(null);
        setRootTag(root);
        // The first pass is scheduled immediately, so the brief is bound, with a null listener and
        // null text, before any item arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 instead of OR-ing is harmless, because bit 2 alone passes the mask 3
            // test in executeBindings.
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
            // Any id other than itemInfo returns false, and a value of the wrong type fails the
            // cast.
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
            // Example: flags 0 after a pass become 1, so the next executeBindings rebinds the
            // brief's text and listener.
            this.mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.itemInfo);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed together under the lock, so a concurrent setItemInfo
        // leaves bit 1 set for a further pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        EncyclopediaItemInfo itemInfo = this.mItemInfo;
        String itemInfoContext = null;
        // A null item leaves the context string null.
        if ((dirtyFlags & 3L) != 0L) {
            if (itemInfo != null) {
                itemInfoContext = itemInfo.getContext();
            }
        }
        if ((dirtyFlags & 3L) != 0L) {
            // The entry must implement View.OnClickListener to be passed here; a null item clears
            // the listener along with the text.
            this.itemBrief.setOnClickListener(itemInfo);
            TextViewBindingAdapter.setText(this.itemBrief, itemInfoContext);
        }
    }
}
