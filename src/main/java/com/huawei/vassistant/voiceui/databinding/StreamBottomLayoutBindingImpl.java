/*
 * Maps the action-row views into the binding. The layout binds no expressions, so its dirty state
 * is a single bit that invalidateAll sets and executeBindings only clears.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;

public class StreamBottomLayoutBindingImpl extends StreamBottomLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The five buttons are found by id into slots 1 to 5. The root fills slot 0 of the 6-slot
        // array given to mapBindings.
        sViewsWithIds.put(R.id.playback_btn, 1);
        sViewsWithIds.put(R.id.copy_btn, 2);
        sViewsWithIds.put(R.id.share_btn_bg, 3);
        sViewsWithIds.put(R.id.like_btn, 4);
        sViewsWithIds.put(R.id.dislike_btn, 5);
    }
    public long mDirtyFlags = -1L;

    public StreamBottomLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public StreamBottomLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the copy button, 5 dislike, 4 like, 1 playback, 0 the root layout and 3 share.
        super(bindingComponent, root, 0, (ImageButton)bindings[2], (ImageButton)bindings[5], (ImageButton)bindings[4], (ImageButton)bindings[1], (LinearLayout)bindings[0], (ImageButton)bindings[3]);
        // Only the root carried a binding tag, so it is the only tag cleared.
        this.root.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 marks work as pending, so hasPendingBindings stays true until the next
            // executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to apply. Clearing the bit makes hasPendingBindings return false
            // afterwards.
            this.mDirtyFlags = 0L;
        }

    }

}
