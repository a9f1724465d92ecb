/*
 * Declares the binding for the encyclopedia_item_graph layout, which exposes no child views as
 * fields, only the bindable item. Each inflate overload ends in inflateInternal with that layout
 * id, and each bind overload wraps an existing view. The overloads without a component pass
 * DataBindingUtil's default one. The subclass supplies setItemInfo, which stores the entry into
 * mItemInfo.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;

public abstract class EncyclopediaItemGraphBinding extends ViewDataBinding {

    /**
     * Holds the entry set through the subclass. getItemInfo returns it unchanged, and it is null
     * until an item is set.
     */
    @Bindable
    protected EncyclopediaItemInfo mItemInfo;

    public EncyclopediaItemGraphBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItemInfo(@Nullable EncyclopediaItemInfo itemInfo);

    @Nullable
    public EncyclopediaItemInfo getItemInfo() {
        return mItemInfo;
    }

    @NonNull
    public static EncyclopediaItemGraphBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EncyclopediaItemGraphBinding inflate(@NonNull LayoutInflater inflater) {
        // There is no parent and nothing is attached, so the caller places the returned root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EncyclopediaItemGraphBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (EncyclopediaItemGraphBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_item_graph, null, false, component);
    }

    public static EncyclopediaItemGraphBinding bind(@NonNull View view) {
        // The view must have been inflated from encyclopedia_item_graph for the cast in the
        // delegate to hold.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EncyclopediaItemGraphBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup view, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the parent only supplies layout parameters; with true, the
        // inflated layout is also added to it.
        return (EncyclopediaItemGraphBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_item_graph, view, attachToRoot, component);
    }

    @Deprecated
    public static EncyclopediaItemGraphBinding bind(@NonNull View view, @Nullable Object component) {
        return (EncyclopediaItemGraphBinding) ViewDataBinding.bind(component, view, R.layout.encyclopedia_item_graph);
    }
}
