/*
 * Concrete binding for R.layout.boradcast_item. It maps the root LinearLayout and three id-tagged
 * children into an array. It passes the children to the superclass and keeps the root in its own
 * field. A dirty flag marks pending rebinds. No variables are bound, so the flag is the only state
 * that executeBindings touches.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.xiaoyiapp.R;

public class BoradcastItemBindingImpl extends BoradcastItemBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * The value -1 is nonzero, so the binding reports pending work until executeBindings first
     * runs.
     */
    public long dirtyFlags = -1;
    /**
     * Kept here because the base class has no field for the root, which sits in slot 0 of the
     * mapped array.
     */
    @NonNull
    public final LinearLayout rootLayout;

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
        // R.id.iv goes to slot 1, R.id.tv to slot 2 and R.id.iv_selected to slot 3. With the root
        // in slot 0, the array needs 4 entries.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(R.id.iv, 1);
        VIEWS_WITH_IDS.put(R.id.tv, 2);
        VIEWS_WITH_IDS.put(R.id.iv_selected, 3);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Returns true for any variable id without keeping a value.
        return true;
    }

    public BoradcastItemBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }

    public BoradcastItemBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The superclass order is iv, ivSelected, tv, so the slots are read as 1, 3, 2.
        super(dataBindingComponent, view, 0, (ImageView) objArr[1], (ImageView) objArr[3], (HwTextView) objArr[2]);
        this.rootLayout = (LinearLayout) objArr[0];
        // Clears the tag the root was inflated with before setRootTag stores this binding on the
        // view.
        this.rootLayout.setTag(null);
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
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only resets the flag; hasPendingBindings is false until invalidateAll sets it again.
            this.dirtyFlags = 0;
        }
    }
}
