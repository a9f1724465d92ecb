/*
 * Implements the poem content binding, which declares no variables of its own. It maps the root,
 * text and list views plus the included expand button, and its bind pass only flushes that button.
 * The button is watched as local field 0, so a change reported for all of its properties marks
 * this binding dirty. Invalidation, pending-work checks and the lifecycle owner are passed through
 * to the button.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;

import huawei.android.widget.HwTextView;

public class PoemContentBindingImpl extends PoemContentBinding

{

    @Nullable
    public static final IncludedLayouts INCLUDES;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final LinearLayout rootLayout;

    public long mDirtyFlags;

    static {
        // Four slots: 0 is the root, 1 the included button, and 2 and 3 are found by id.
        INCLUDES = new IncludedLayouts(4);

        INCLUDES.setIncludes(0, new String[]{"baidu_expand_button"}, new int[]{1}, new int[]{R.layout.baidu_expand_button});

        (sViewsWithIds = new SparseIntArray()).put(R.id.contentText, 2);

        sViewsWithIds.put(R.id.expand_layout, 3);
    }

    public PoemContentBindingImpl(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, PoemContentBindingImpl.INCLUDES, PoemContentBindingImpl.sViewsWithIds));
    }

    public PoemContentBindingImpl(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // A local field count of 1 reserves field 0 for watching the expand button.
        super(dataBindingComponent, view, 1, (HwTextView) array[2], (RecyclerView) array[3], (BaiduExpandButtonBinding) array[1]);
        mDirtyFlags = -1L;

        // The root layout sits in slot 0.
        rootLayout = (LinearLayout) array[0];

        rootLayout.setTag(null);

        // Makes the button's rebind requests go through this binding.
        this.setContainedBinding(poemExpandableButton);

        this.setRootTag(view);

        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        // With no variables to apply, clearing the flags is all this step does before the button
        // is flushed.
        synchronized (this) {
            this.mDirtyFlags = 0x0L;
        }

        ViewDataBinding.executeBindingsOn(poemExpandableButton);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0x0L) {
                return true;
            }
        }

        if (poemExpandableButton.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x2 and cascades the invalidation to the button before
            // scheduling a rebind.
            this.mDirtyFlags = 0x2L;
        }

        poemExpandableButton.invalidateAll();

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        boolean onChangePoemExpandableButton = false;

        // Only local field 0, the expand button, is handled; other ids return false.
        if (n == 0) {

            onChangePoemExpandableButton = this.onChangePoemExpandableButton((BaiduExpandButtonBinding) o, n2);
        }

        return onChangePoemExpandableButton;
    }

    public final boolean onChangePoemExpandableButton(final BaiduExpandButtonBinding baiduExpandButtonBinding, final int n) {
        boolean b = true;
        // Only a change to all properties (BR._all) marks bit 0x1 and returns true; a change to a
        // single property is ignored.
        if (n != BR._all) {

            b = false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
        }

        return b;
    }

    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);

        poemExpandableButton.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Returns true for any id and stores nothing.
     */
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        return true;
    }
}
