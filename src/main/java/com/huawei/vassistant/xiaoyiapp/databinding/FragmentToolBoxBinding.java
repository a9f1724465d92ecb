/*
 * Declares the typed view references and the view-model slot for the fragment_tool_box layout,
 * plus static factories that produce a concrete binding for it. The inflate and bind overloads
 * without a component fetch DataBindingUtil's default component and pass it to the deprecated
 * overloads. Those overloads hand R.layout.fragment_tool_box to inflateInternal or bind, and the
 * library returns the subclass for that layout. The subclass implements setViewModel, which stores
 * into mViewModel, and getViewModel reads that field back.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.ToolBoxViewModel;

public abstract class FragmentToolBoxBinding extends ViewDataBinding {
    @NonNull
    public final com.huawei.vassistant.xiaoyiapp.databinding.NoNetworkBinding noNetworkLayout;
    @NonNull
    public final android.view.View progressBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout toolBox;
    @Bindable
    protected ToolBoxViewModel mViewModel;
    /**
     * The subclass passes 2 as _localFieldCount, one for the included binding and one for the
     * status LiveData.
     */
    public FragmentToolBoxBinding(Object _bindingComponent, View _root, int _localFieldCount, com.huawei.vassistant.xiaoyiapp.databinding.NoNetworkBinding noNetworkLayout, android.view.View progressBar, androidx.recyclerview.widget.RecyclerView recyclerView, com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout toolBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noNetworkLayout = noNetworkLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolBox = toolBox;
    }
    public abstract void setViewModel(@Nullable ToolBoxViewModel viewModel);
    @Nullable
    public ToolBoxViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static FragmentToolBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentToolBoxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentToolBoxBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentToolBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root. With false, root only
        // supplies layout parameters.
        return ViewDataBinding.<FragmentToolBoxBinding>inflateInternal(inflater, R.layout.fragment_tool_box, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentToolBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view has no parent and takes no layout
        // parameters from one.
        return ViewDataBinding.<FragmentToolBoxBinding>inflateInternal(inflater, R.layout.fragment_tool_box, null, false, component);
    }
    @Deprecated
    public static FragmentToolBoxBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for an already inflated fragment_tool_box view instead of inflating
        // a new one.
        return (FragmentToolBoxBinding)bind(component, view, R.layout.fragment_tool_box);
    }
}
