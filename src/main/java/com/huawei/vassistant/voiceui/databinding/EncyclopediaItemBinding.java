/*
 * Declares the binding for the encyclopedia_item layout: the two views a caller can reach, the
 * bindable item, and the entry points that create a binding. Every inflate overload ends in
 * inflateInternal with the same layout id, and both bind overloads wrap an already inflated view.
 * Overloads without a component pass DataBindingUtil's default one. setItemInfo is left to the
 * concrete subclass.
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

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;

public abstract class EncyclopediaItemBinding extends ViewDataBinding {

    /**
     * The brief text view and the container are supplied by the subclass from its bound-view array
     * and stay fixed for the life of the binding.
     */
    @NonNull
    public final HwTextView itemBrief;
    @NonNull
    public final TouchLayout itemContainer;

    @Bindable
    protected EncyclopediaItemInfo mItemInfo;

    public EncyclopediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount, HwTextView itemBrief, TouchLayout itemContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemBrief = itemBrief;
        this.itemContainer = itemContainer;
    }

    public abstract void setItemInfo(@Nullable EncyclopediaItemInfo itemInfo);

    @Nullable
    public EncyclopediaItemInfo getItemInfo() {
        return mItemInfo;
    }

    @NonNull
    public static EncyclopediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EncyclopediaItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EncyclopediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (EncyclopediaItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_item, null, false, component);
    }

    public static EncyclopediaItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EncyclopediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup view, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the parent only supplies layout parameters; with true, the
        // inflated layout is also added to it.
        return (EncyclopediaItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_item, view, attachToRoot, component);
    }

    @Deprecated
    public static EncyclopediaItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Reuses a view already inflated from encyclopedia_item; the view must come from that
        // layout for the cast to hold.
        return (EncyclopediaItemBinding) ViewDataBinding.bind(component, view, R.layout.encyclopedia_item);
    }
}
