/*
 * Binds the style category column layout, which has no variables or binding expressions. The
 * constructor locates the root LinearLayout and the two id-bearing views through mapBindings. The
 * dirty flags only drive the rebind cycle: invalidateAll sets a bit, and executeBindings clears it
 * without changing any view.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.platform.ui.common.widget.HwFixPaddingSwipeRefreshLayout;
import com.huawei.vassistant.xiaoyiapp.R;

public class FragmentStyleCategoryColumnBindingImpl extends FragmentStyleCategoryColumnBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final LinearLayout mRootLayout;

    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 1 and 2 are found by id; slot 0, the root, is found by its binding tag.
        sparseIntArray.put(R.id.style_category_swipe_refreshView, 1);
        sViewsWithIds.put(R.id.style_category_recyclerview, 2);
    }

    public FragmentStyleCategoryColumnBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Three slots: the root, the swipe-refresh view and the recycler view.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        // There is nothing to bind; clearing the flags only ends the pending state that
        // hasPendingBindings reports.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id without storing it, since the layout declares no variables.
        return true;
    }

    public FragmentStyleCategoryColumnBindingImpl(DataBindingComponent dataBindingComponent, View view,
                                                  Object[] bindings) {
        super(dataBindingComponent, view, 0, (HwRecyclerView) bindings[2], (HwFixPaddingSwipeRefreshLayout) bindings[1]);
        // Every bit is set until invalidateAll below sets the single full-rebind bit.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mRootLayout = linearLayout;
        // Clears the tag that mapBindings used to locate the root.
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
