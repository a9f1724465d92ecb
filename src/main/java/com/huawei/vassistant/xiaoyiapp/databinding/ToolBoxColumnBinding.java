/*
 * Declares the two views and the bindable column of the tool box column layout, plus static
 * factories that inflate that layout or attach to an already inflated view. Every factory ends in
 * inflateInternal or bind with R.layout.tool_box_column. The overloads without a component
 * argument pass DataBindingUtil's default component. Subclasses implement setToolBoxColumn to
 * store the column and schedule the views to refresh.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;

/**
 * Binding for the tool box column layout
 */
public abstract class ToolBoxColumnBinding extends ViewDataBinding {
    /**
     * Shows the column's category once bindings run.
     */
    @NonNull
    public final TextView description;
    /**
     * Tool list view. No binding expression here writes to it, so its adapter and items are set
     * elsewhere.
     */
    @NonNull
    public final RecyclerView toolList;
    /**
     * Read by the implementation when bindings execute. Change it through setToolBoxColumn so that
     * a rebind is requested.
     */
    @Bindable
    protected ToolBoxColumn mToolBoxColumn;

    public ToolBoxColumnBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView description, RecyclerView toolList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.toolList = toolList;
    }

    /**
     * Implementations store the column, mark it dirty and request a rebind rather than updating
     * the text at once.
     */
    public abstract void setToolBoxColumn(@Nullable ToolBoxColumn toolBoxColumn);

    @Nullable
    public ToolBoxColumn getToolBoxColumn() {
        return mToolBoxColumn;
    }

    @NonNull
    public static ToolBoxColumnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolBoxColumnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                               @Nullable Object component) {
        // The layout id fixes which layout is inflated and which binding class wraps it.
        return inflateInternal(inflater, R.layout.tool_box_column, root, attachToRoot, component);
    }

    @NonNull
    public static ToolBoxColumnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolBoxColumnBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated view is returned unattached.
        return inflateInternal(inflater, R.layout.tool_box_column, null, false, component);
    }

    public static ToolBoxColumnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind template
     *
     * @param view the root view.
     * @param bindingComponent the databinding components
     * @return binding
     * @deprecated
     */
    @Deprecated
    public static ToolBoxColumnBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells the data binding library which binding to build for this existing
        // view; the result is cast to this type.
        return (ToolBoxColumnBinding) bind(bindingComponent, view, R.layout.tool_box_column);
    }
}
