/*
 * Declares the view references and the inflate and bind entry points for the term_view_layout
 * layout: a title text view and a FlowLayout, each stored once by the constructor in a final
 * field. Every inflate overload ends in inflateInternal with that layout id, and every bind
 * overload ends in the library's bind lookup. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;

public abstract class TermViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final com.huawei.vassistant.platform.ui.common.widget.FlowLayout autoNextLineLayout;
    @NonNull
    public final com.huawei.uikit.phone.hwtextview.widget.HwTextView title;

    /**
     * _localFieldCount is the number of observable fields the subclass will watch; it is passed
     * unchanged to ViewDataBinding.
     */
    public TermViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.huawei.vassistant.platform.ui.common.widget.FlowLayout autoNextLineLayout
        , com.huawei.uikit.phone.hwtextview.widget.HwTextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoNextLineLayout = autoNextLineLayout;
        this.title = title;
    }

    @NonNull
    public static TermViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
            return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller must add the returned root
     * view to a container.
     */
    @Deprecated
    @NonNull
    public static TermViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
            return ViewDataBinding.<TermViewLayoutBinding>inflateInternal(inflater, R.layout.term_view_layout, null, false, component);
    }
    /**
     * With attachToRoot false, root only supplies layout parameters for the inflated view; with
     * true, the view is also added to root.
     */
    @Deprecated
    @NonNull
    public static TermViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
            return ViewDataBinding.<TermViewLayoutBinding>inflateInternal(inflater, R.layout.term_view_layout, root, attachToRoot, component);
    }

    @NonNull
    public static TermViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Expects a view already inflated from term_view_layout and uses the default component.
     */
    public static TermViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TermViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
            return (TermViewLayoutBinding)bind(component, view, R.layout.term_view_layout);
    }
}
