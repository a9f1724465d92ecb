/*
 * Concrete binding for the picture view layout. It maps the root and two id-tagged views into an
 * array and passes them to the superclass. It tracks pending rebinds with a single dirty flag. No
 * variables are bound, so the binding work is limited to setting and clearing that flag: the
 * constructor's invalidateAll sets it and executeBindings clears it.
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

public class ActivityPictureViewBindingImpl extends ActivityPictureViewBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Starting at -1, a nonzero value, makes hasPendingBindings true before the first
     * executeBindings.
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
        // Slot 0 of the mapped array is the root. The preview container takes slot 1 and the
        // toolbar slot 2, so the array holds 3 entries.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(R.id.preview_container, 1);
        VIEWS_WITH_IDS.put(R.id.view_toolbar, 2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Accepts any variable id and stores nothing.
        return true;
    }

    public ActivityPictureViewBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }

    public ActivityPictureViewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The casts read the slots as assigned in VIEWS_WITH_IDS. If those slot numbers change,
        // these indexes must change with them.
        super(dataBindingComponent, view, 0, (ConstraintLayout) objArr[0], (FrameLayout) objArr[1], (HwToolbar) objArr[2]);
        // Clears the root's inflation tag. setRootTag then ties this binding to the view so it can
        // be looked up from it.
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
        // No observed fields exist, so a change is never reported as needing a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // hasPendingBindings stays false from here until invalidateAll sets the flag again.
            this.dirtyFlags = 0;
        }
    }
}
