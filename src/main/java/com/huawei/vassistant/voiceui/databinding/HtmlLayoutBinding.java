/*
 * Abstract binding for the html_layout layout: it holds a WebView, a long-press root layout, an
 * included title binding, and a bindable NativeCommonBean. The static inflate and bind factories
 * resolve these views and return the concrete binding. Variants without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. Those forward to
 * ViewDataBinding.inflateInternal or bind with R.layout.html_layout. Storing and pushing the bean
 * is left to the subclass's setBean.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

/**
 * The view fields are final and set once in the constructor, so they stay valid for the binding's
 * lifetime.
 */
public abstract class HtmlLayoutBinding extends ViewDataBinding {
    @NonNull
    public final WebView html;
    @NonNull
    public final VaCardLongPressLinearLayout root;
    @NonNull
    public final NativecardTitleBinding webTitleLayout;

    /**
     * Last value given to setBean. It starts null, and getBean returns it unchanged.
     */
    @Bindable
    protected NativeCommonBean mBean;

    /**
     * Views arrive already resolved. _localFieldCount is the number of observed fields the
     * subclass tracks; HtmlLayoutBindingImpl passes 1, for the included title binding.
     */
    public HtmlLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            WebView html, VaCardLongPressLinearLayout root, NativecardTitleBinding webTitleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.html = html;
        this.root = root;
        this.webTitleLayout = webTitleLayout;
    }

    /**
     * Implementations must store the bean in mBean and schedule a rebind so the title picks it up.
     */
    public abstract void setBean(@Nullable NativeCommonBean bean);

    @Nullable
    public NativeCommonBean getBean() {
        return mBean;
    }

    @NonNull
    public static HtmlLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component; with attachToRoot true the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HtmlLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the view is inflated unattached and without parent layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HtmlLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The explicit component lets binding adapters come from a caller-chosen
        // DataBindingComponent.
        return ViewDataBinding.<HtmlLayoutBinding>inflateInternal(inflater, R.layout.html_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static HtmlLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the parent-aware overload with root null and attachToRoot false.
        return ViewDataBinding.<HtmlLayoutBinding>inflateInternal(inflater, R.layout.html_layout, null, false, component);
    }

    public static HtmlLayoutBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HtmlLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The generic bind result is cast here, so the view must come from R.layout.html_layout.
        return (HtmlLayoutBinding)bind(component, view, R.layout.html_layout);
    }
}
