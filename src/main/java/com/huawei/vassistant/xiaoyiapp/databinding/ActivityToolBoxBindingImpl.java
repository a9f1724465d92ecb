/*
 * Concrete binding for the tool box layout. It collects the root and two id-tagged views, then
 * hands them to the superclass in its parameter order. A dirty flag marks whether a rebind is
 * pending. With no bound variables, executeBindings only clears that flag, which the constructor's
 * invalidateAll sets.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

import huawei.android.widget.HwToolbar;

public class ActivityToolBoxBindingImpl extends ActivityToolBoxBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * The value -1 is nonzero, so the binding reports pending work until executeBindings first
     * runs.
     */
    public long dirtyFlags = -1;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    static {
        // The toolbar takes slot 1 and the container slot 2, with the root in slot 0, so
        // mapBindings is asked for 3 entries.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(R.id.hwtoolbar, 1);
        VIEWS_WITH_IDS.put(R.id.container, 2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Returns true for any variable id. Nothing is stored.
        return true;
    }

    public ActivityToolBoxBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }

    public ActivityToolBoxBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The superclass wants container, toolbar, root. So slot 2 comes first, then slot 1, then
        // slot 0.
        super(dataBindingComponent, view, 0, (FrameLayout) objArr[2], (HwToolbar) objArr[1], (ConstraintLayout) objArr[0]);
        // Removes the tag the root was inflated with. setRootTag then records this binding on the
        // view.
        this.picturePreviewActivityLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Returns false for every field, since none are observed.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resets the flag that invalidateAll set, ending the pending state.
            this.dirtyFlags = 0;
        }
    }
}
