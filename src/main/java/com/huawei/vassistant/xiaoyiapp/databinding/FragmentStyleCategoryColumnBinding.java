/*
 * Exposes two views of the fragment_style_category_column layout, a recycler view and a
 * swipe-refresh view, as public final fields. The layout has no bindable variables, so the class
 * only stores view references. Its static bind and inflate entry points pass
 * R.layout.fragment_style_category_column to ViewDataBinding. The overloads without a component
 * argument fill in DataBindingUtil's default component and delegate to the deprecated ones.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.platform.ui.common.widget.HwFixPaddingSwipeRefreshLayout;
import com.huawei.vassistant.xiaoyiapp.R;

public abstract class FragmentStyleCategoryColumnBinding extends ViewDataBinding {

    /**
     * Found by id and placed in slot 2 of the bindings array.
     */
    @NonNull
    public final HwRecyclerView styleCategoryRecyclerview;

    /**
     * Found by id and placed in slot 1 of the bindings array.
     */
    @NonNull
    public final HwFixPaddingSwipeRefreshLayout styleCategorySwipeRefreshView;

    /**
     * Only stores the views; localFieldCount goes straight to ViewDataBinding.
     */
    public FragmentStyleCategoryColumnBinding(Object bindingComponent, View view, int localFieldCount,
                                              HwRecyclerView hwRecyclerView,
                                              HwFixPaddingSwipeRefreshLayout hwFixPaddingSwipeRefreshLayout) {
        super(bindingComponent, view, localFieldCount);
        this.styleCategoryRecyclerview = hwRecyclerView;
        this.styleCategorySwipeRefreshView = hwFixPaddingSwipeRefreshLayout;
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static FragmentStyleCategoryColumnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStyleCategoryColumnBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStyleCategoryColumnBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentStyleCategoryColumnBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_style_category_column);
    }

    @Deprecated
    @NonNull
    public static FragmentStyleCategoryColumnBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                                             boolean attachToParent, @Nullable Object bindingComponent) {
        return (FragmentStyleCategoryColumnBinding) ViewDataBinding.inflateInternal(layoutInflater,
            R.layout.fragment_style_category_column, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragmentStyleCategoryColumnBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                                             boolean attachToParent) {
        // With attachToParent false, viewGroup is used only for layout parameters.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentStyleCategoryColumnBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // Has no parent, so the root is not attached and gets no parent layout parameters.
        return (FragmentStyleCategoryColumnBinding) ViewDataBinding.inflateInternal(layoutInflater,
            R.layout.fragment_style_category_column, null, false, bindingComponent);
    }
}
