/*
 * Declares the icon and title views and the bindable ToolWidget of the tool box widget layout,
 * plus static factories that inflate the layout or attach to an existing view. Each factory ends
 * in inflateInternal or bind with R.layout.tool_box_widget. The overloads without a component
 * argument fall back to DataBindingUtil's default component. Subclasses implement setToolWidget,
 * which stores the widget and schedules the views to refresh.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;

/**
 * Layout file component toolbox
 */
public abstract class ToolBoxWidgetBinding extends ViewDataBinding {
    /**
     * Receives the widget's icon, loaded from its URL when bindings run.
     */
    @NonNull
    public final ImageView iconImage;
    /**
     * Receives the widget's title when bindings run.
     */
    @NonNull
    public final TextView iconText;
    /**
     * Read during executeBindings. Set it through setToolWidget so a rebind is requested.
     */
    @Bindable
    protected ToolWidget mToolWidget;

    public ToolBoxWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconImage,
                                   TextView iconText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.iconText = iconText;
    }

    /**
     * Implementations store the widget, mark it dirty and request a rebind instead of touching the
     * views at once.
     */
    public abstract void setToolWidget(@Nullable ToolWidget toolWidget);

    @Nullable
    public ToolWidget getToolWidget() {
        return mToolWidget;
    }

    @NonNull
    public static ToolBoxWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolBoxWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                               @Nullable Object component) {
        // The layout id selects both the layout to inflate and the binding class that wraps it.
        return inflateInternal(inflater, R.layout.tool_box_widget, root, attachToRoot, component);
    }

    @NonNull
    public static ToolBoxWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolBoxWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, the inflated view comes back unattached.
        return inflateInternal(inflater, R.layout.tool_box_widget, null, false, component);
    }

    public static ToolBoxWidgetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * bind
     *
     * @param view             Root View
     * @param bindingComponent bindingComponent
     * @return ToolBoxWidgetBinding
     * @deprecated
     */
    @Deprecated
    public static ToolBoxWidgetBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells the data binding library which binding to create for the given view;
        // the result is cast to this type.
        return (ToolBoxWidgetBinding) bind(bindingComponent, view, R.layout.tool_box_widget);
    }
}
