/*
 * Concrete binding for the rewrite layout that has no bound variables or expressions, so its work
 * is finding the views and tracking one dirty flag. The constructor maps the view tree into a
 * three-slot array (root, spinner, pager), hands the views to the parent and then invalidates,
 * which schedules a rebind. executeBindings only clears the flag.
 */
package com.huawei.vassistant.article.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.uikit.hwspinner.widget.HwSpinner;
import com.huawei.vassistant.article.R;

public class FragmentArticleRewriteBindingImpl extends FragmentArticleRewriteBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long dirtyFlags;
    @NonNull
    public final LinearLayout rootLayout;

    static {
        // Maps view ids to array slots for mapBindings: the spinner goes to slot 1 and the pager
        // to slot 2, matching the casts in the constructor below, while slot 0 holds the root.
        sViewsWithIds.put(R.id.style_spinner, 1);
        sViewsWithIds.put(R.id.content_viewpager, 2);
    }

    public FragmentArticleRewriteBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // 3 is the length of the array that mapBindings fills, one more than the highest slot
        // index used above.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }

    public FragmentArticleRewriteBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] objArr) {
        super(dataBindingComponent, root, 0, (ViewPager2) objArr[2], (HwSpinner) objArr[1]);
        // -1 marks every bit dirty during construction; invalidateAll below then overwrites it
        // with 1.
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) objArr[0];
        // Removes the layout tag that mapBindings read, so setRootTag can attach this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so executing only marks the binding clean; hasPendingBindings then
            // returns false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are registered (local field count 0), so no change is ever handled.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        // Returns true for any variable id and never stores the value.
        return true;
    }
}
