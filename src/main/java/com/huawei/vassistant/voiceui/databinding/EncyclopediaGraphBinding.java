/*
 * Declares the typed holder for the encyclopedia_graph layout, which exposes no view fields and
 * carries one bindable EncyclopediaItemInfo. The static inflate and bind overloads resolve that
 * layout and a binding component and cast the result, while a subclass implements setItemInfo and
 * the view updates.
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

public abstract class EncyclopediaGraphBinding extends ViewDataBinding {

    /**
     * Holds the item shown in the graph; getItemInfo returns it and the subclass's setItemInfo
     * writes it.
     */
    @Bindable
    protected EncyclopediaItemInfo mItemInfo;

    /**
     * Only the component, root and observed-field count are forwarded; this type holds no view
     * references of its own.
     */
    public EncyclopediaGraphBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Implementations store the item and schedule a rebind; null is accepted.
     */
    public abstract void setItemInfo(@Nullable EncyclopediaItemInfo ItemInfo);

    @Nullable
    public EncyclopediaItemInfo getItemInfo() {
        return mItemInfo;
    }

    @NonNull
    public static EncyclopediaGraphBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EncyclopediaGraphBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent ViewGroup.
        return (EncyclopediaGraphBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_graph,
                null, false, component);
    }

    @NonNull
    public static EncyclopediaGraphBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EncyclopediaGraphBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new tree is added to root, as in
        // LayoutInflater.inflate.
        return (EncyclopediaGraphBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_graph,
                root, attachToRoot, component);
    }

    public static EncyclopediaGraphBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EncyclopediaGraphBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from encyclopedia_graph instead of inflating a new one.
        return (EncyclopediaGraphBinding) ViewDataBinding.bind(component, view, R.layout.encyclopedia_graph);
    }
}
