/*
 * Binding type for the layout hiscenario_musiclight_item_lightgroup. It has no views and no
 * variables of its own. Static helpers inflate that layout or bind an inflated view of it. Each
 * short overload adds DataBindingUtil's default component and forwards to a deprecated overload,
 * which calls ViewDataBinding with the layout id.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;

public abstract class HiscenarioMusiclightItemLightgroupBinding extends ViewDataBinding{

    /**
     * Forwards to ViewDataBinding. The local field count sets how many observed objects it tracks.
     */
    public HiscenarioMusiclightItemLightgroupBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static HiscenarioMusiclightItemLightgroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated view is added to root. root may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioMusiclightItemLightgroupBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, and the result is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioMusiclightItemLightgroupBinding bind(@NonNull View view) {
        // Expects the root view of an already inflated copy of this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HiscenarioMusiclightItemLightgroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null component is allowed and is passed on as the binding component.
        return (HiscenarioMusiclightItemLightgroupBinding)ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_musiclight_item_lightgroup, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static HiscenarioMusiclightItemLightgroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the overload above without a parent or attaching.
        return (HiscenarioMusiclightItemLightgroupBinding)ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_musiclight_item_lightgroup, null, false, component);
    }

    @Deprecated
    public static HiscenarioMusiclightItemLightgroupBinding bind(@NonNull View view, @Nullable Object component) {
        // Finds the binding for view by this layout's id.
        return (HiscenarioMusiclightItemLightgroupBinding)ViewDataBinding.bind(component, view, R.layout.hiscenario_musiclight_item_lightgroup);
    }
}
