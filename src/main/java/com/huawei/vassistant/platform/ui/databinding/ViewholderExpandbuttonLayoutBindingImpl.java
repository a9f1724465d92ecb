/*
 * Concrete binding for viewholder_expandbutton_layout: it takes the container and the button from
 * the two slots that mapBindings fills. On each pending rebind, it applies
 * ViewHolderUtil.setMaxScale to the button with 1.3f. Every call to invalidateAll, including the
 * one at the end of construction, sets the dirty bit and requests a rebind. executeBindings copies
 * and clears the flags under the instance lock, then applies the change outside it.
 */
package com.huawei.vassistant.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;

public class ViewholderExpandbuttonLayoutBindingImpl extends ViewholderExpandbuttonLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;

    /**
     * No ids are mapped, so mapBindings locates both views through their binding tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    public long mDirtyFlags;

    public ViewholderExpandbuttonLayoutBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludedLayouts, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and then zeroing under the lock lets a concurrent invalidateAll set the flag
            // again for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Bit 1 is set by invalidateAll, so setMaxScale runs once per invalidation and not on
        // passes with nothing pending.
        if ((dirtyFlags & 1) != 0) {
            ViewHolderUtil.setMaxScale(this.vhExpandButton, 1.3f);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object obj) {
        return true;
    }

    public ViewholderExpandbuttonLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Slot 0 is read as the container and slot 1 as the button, in the order mapBindings
        // assigned them.
        super(dataBindingComponent, view, 0, (TextView) objArr[1], (LinearLayout) objArr[0]);
        this.mDirtyFlags = -1L;
        // Clears the binding tags once both views have been captured in fields.
        this.vhExpandButton.setTag(null);
        this.vhExpandLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
