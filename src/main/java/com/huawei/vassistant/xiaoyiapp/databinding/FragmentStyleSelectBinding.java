/*
 * Exposes the views of the fragment_style_select layout, a RecyclerView and a ViewPager2, as
 * public final fields; the layout has no bindable variables. The static bind and inflate methods
 * pass R.layout.fragment_style_select to ViewDataBinding and cast the binding it returns to this
 * type. Overloads without a component argument use DataBindingUtil's default component and
 * delegate to the deprecated ones.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.vassistant.xiaoyiapp.R;

public abstract class FragmentStyleSelectBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView styleChipsRecyclerview;

    @NonNull
    public final ViewPager2 styleSelectViewPager;

    /**
     * Only stores the views; localFieldCount goes straight to ViewDataBinding.
     */
    public FragmentStyleSelectBinding(Object bindingComponent, View view, int localFieldCount, RecyclerView recyclerView,
                                      ViewPager2 viewPager2) {
        super(bindingComponent, view, localFieldCount);
        this.styleChipsRecyclerview = recyclerView;
        this.styleSelectViewPager = viewPager2;
    }

    public static FragmentStyleSelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStyleSelectBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStyleSelectBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view already inflated from this layout.
        return (FragmentStyleSelectBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_style_select);
    }

    @Deprecated
    @NonNull
    public static FragmentStyleSelectBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                                     boolean attachToParent, @Nullable Object bindingComponent) {
        return (FragmentStyleSelectBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_style_select,
            viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragmentStyleSelectBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                                     boolean attachToParent) {
        // Uses the default component; with attachToParent false, viewGroup only supplies layout
        // parameters.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentStyleSelectBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // Has no parent, so the root stays detached and gets no parent layout parameters.
        return (FragmentStyleSelectBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_style_select,
            null, false, bindingComponent);
    }
}
