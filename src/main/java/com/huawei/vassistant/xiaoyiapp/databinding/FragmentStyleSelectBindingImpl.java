/*
 * Binds a layout whose root is a LinearLayout holding a RecyclerView and a ViewPager2, and gives
 * the parent binding typed references to both. The constructor that takes a root view calls
 * mapBindings to fill a three-slot array: slot 0 is the root, and slots 1 and 2 come from the id
 * table in the static block. The array constructor passes slots 1 and 2 to the superclass. There
 * are no variables or observed fields, so the one dirty bit only records that a first bind is
 * still due, and executeBindings just clears it.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.xiaoyiapp.R;

public class FragmentStyleSelectBindingImpl extends com.huawei.vassistant.xiaoyiapp.databinding.FragmentStyleSelectBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers must match the casts in the array constructor: 1 is read as the
        // RecyclerView and 2 as the ViewPager2. The 3 passed to mapBindings counts these two plus
        // the root at slot 0.
        sViewsWithIds.put(R.id.style_chips_recyclerview, 1);
        sViewsWithIds.put(R.id.style_select_view_pager, 2);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FragmentStyleSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FragmentStyleSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single bit and asks for a rebind, so hasPendingBindings reports true until the
        // first executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
